/*
 * Relays camera view events from CameraView to the MainActivity held in this$. A size change is
 * applied on the UI thread, where onCameraReady runs before the camera panel gets the new size.
 * When the view is destroyed while a recording is running, stopRecording(true) is called on the UI
 * thread.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.media.view.CameraView;

class MainActivity$4 implements CameraView.CameraViewStateListener {
    final MainActivity this$;
    
    MainActivity$4(final MainActivity this$0) {
        this$ = this$0;
    }
    
    @Override
    public void onViewChanged(final int n, final int n2) {
        this$.runOnUiThread(() -> {
            this.updatePreviewSize(n, n2);
        });
        // This is not posted, so it can run before the posted updatePreviewSize.
        this$.finishLayoutPending();
    }

    private void updatePreviewSize(int n, int n2) {
        this.this$.onCameraReady();

        if (this.this$.cameraPanel != null) {
            this.this$.cameraPanel.onCameraViewChanged(n, n2);
        }
    }
    
    @Override
    public void onViewCreated() {
    }
    
    @Override
    public void onViewFrameReady() {
        if (this.this$.cameraPanel != null) {
            this.this$.cameraPanel.onCameraFrameReady();
        }
    }
    
    @Override
    public void onViewDestroyed() {
        this.this$.runOnUiThread(() -> {
            this.refreshCameraState();
        });
    }

    private void refreshCameraState() {
        // This stops when either the view or the activity's own recording flag reports recording,
        // so the recording still ends if only one of them is set.
        if (this.this$.cameraView != null && (this.this$.cameraView.isRecording() || this.this$.recording)) {
            this.this$.stopRecording(true);
        }
    }
}
