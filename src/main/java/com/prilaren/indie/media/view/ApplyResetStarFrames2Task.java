/*
 * Holds only a CameraView and calls CameraView.applyResetStarFrames2 with it on each run, carrying
 * no other arguments.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyResetStarFrames2.
 */
public final class ApplyResetStarFrames2Task implements Runnable {
    private final CameraView $this;

    public ApplyResetStarFrames2Task(CameraView $this) {
        this.$this = $this;
    }

    @Override
    public final void run() {
        CameraView.applyResetStarFrames2($this);
    }
}
