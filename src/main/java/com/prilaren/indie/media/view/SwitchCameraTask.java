/*
 * Holds only a CameraView and calls CameraView.switchCamera with it each time run executes, so the
 * switch can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.switchCamera.
 */
public final class SwitchCameraTask implements Runnable {
    private final CameraView $this;

    public SwitchCameraTask(CameraView $this) {
        this.$this = $this;
    }

    @Override
    public final void run() {
        CameraView.switchCamera($this);
    }
}
