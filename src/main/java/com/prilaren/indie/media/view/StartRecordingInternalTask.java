/*
 * Captures a CameraView, an output path, a width, a height and a ResultCallback at construction,
 * then forwards all five in that order to CameraView.startRecordingInternal when run. This lets a
 * recording start be queued for whichever thread executes the task.
 */
package com.prilaren.indie.media.view;

import com.prilaren.indie.util.ResultCallback;

/**
 * A Runnable wrapping CameraView.startRecordingInternal.
 */
public final class StartRecordingInternalTask implements Runnable {
    private final CameraView $this;
    private final String videoPath;
    private final int videoWidth;
    private final int videoHeight;
    /**
     * Passed through untouched to startRecordingInternal; this task never invokes the callback
     * itself.
     */
    private final ResultCallback recordingDataAction;

    public StartRecordingInternalTask(CameraView $this, String videoPath, int videoWidth, int videoHeight, ResultCallback recordingDataAction) {
        this.$this = $this;
        this.videoPath = videoPath;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.recordingDataAction = recordingDataAction;
    }

    @Override
    public final void run() {
        CameraView.startRecordingInternal($this, videoPath, videoWidth, videoHeight, recordingDataAction);
    }
}
