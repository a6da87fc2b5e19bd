/*
 * Captures a CameraView and a BitmapCallback and forwards both to CameraView.capture on run, so a
 * capture request can be queued and carried out later.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.capture.
 */
public final class CaptureTask implements Runnable {
    private final CameraView $this;
    private final CameraView.BitmapCallback action;

    public CaptureTask(CameraView $this, CameraView.BitmapCallback action) {
        this.$this = $this;
        this.action = action;
    }

    @Override
    public final void run() {
        CameraView.capture($this, action);
    }
}
