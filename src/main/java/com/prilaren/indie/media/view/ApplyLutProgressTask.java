/*
 * Stores a CameraView and a float progress value, and forwards them unchanged to
 * CameraView.applyLutProgress whenever run is invoked.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyLutProgress.
 */
public final class ApplyLutProgressTask implements Runnable {
    private final CameraView $this;
    private final float progress;

    public ApplyLutProgressTask(CameraView $this, float progress) {
        this.$this = $this;
        this.progress = progress;
    }

    @Override
    public final void run() {
        CameraView.applyLutProgress($this, progress);
    }
}
