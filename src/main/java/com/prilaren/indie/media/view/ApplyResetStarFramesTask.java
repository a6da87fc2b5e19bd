/*
 * Holds only a CameraView and passes it to CameraView.applyResetStarFrames on every run. No other
 * state is captured.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyResetStarFrames.
 */
public final class ApplyResetStarFramesTask implements Runnable {
    private final CameraView $this;

    public ApplyResetStarFramesTask(CameraView $this) {
        this.$this = $this;
    }

    @Override
    public final void run() {
        CameraView.applyResetStarFrames($this);
    }
}
