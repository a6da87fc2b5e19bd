/*
 * Handles recording callbacks from CameraView. Each progress call stores the duration on the
 * current video, if there is one, and schedules a progress update. When recording finishes, the UI
 * thread sets the shutter ring, shows the video actions, leaves recording mode and checks the
 * record limit.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.media.view.CameraView;

class MainActivity$9 implements CameraView.RecordListener {
    final MainActivity this$;
    
    MainActivity$9(final MainActivity this$0) {
        this$ = this$0;
    }
    
    @Override
    public void onRecordProgress(final long duration) {
        if (this$.currentVideo != null) {
            this$.currentVideo.setDuration(duration);
        }
        this$.scheduleProgressUpdate();
    }
    
    @Override
    public void onRecordFinished() {
        this$.runOnUiThread(() -> {
            this.updateRecordProgress();
        });
    }

    private void updateRecordProgress() {
        // The total duration is scaled against 6.0E7 to the shutter's total progress, and the cast
        // drops the fraction. For example, a duration of 3.0E7 with a total progress of 100 gives
        // 50.
        int totalProgress = (int)(this.this$.getTotalDuration() * 1.0f / 6.0E7f *
                this.this$.recordShutterView.getTotalProgress());
        this.this$.recordShutterView.updateProgress(totalProgress);

        this.this$.showVideoActions();
        this.this$.setRecordingUi(false);
        this.this$.checkRecordLimit();
    }
}
