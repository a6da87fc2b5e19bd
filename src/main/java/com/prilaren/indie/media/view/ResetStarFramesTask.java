/*
 * Holds only a CameraView and calls CameraView.resetStarFrames with it on each run, with no other
 * arguments.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.resetStarFrames.
 */
public final class ResetStarFramesTask implements Runnable {
    private final CameraView $this;

    public ResetStarFramesTask(CameraView $this) {
        this.$this = $this;
    }

    @Override
    public final void run() {
        CameraView.resetStarFrames($this);
    }
}
