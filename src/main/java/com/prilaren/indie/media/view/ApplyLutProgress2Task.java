/*
 * Holds a CameraView and a float progress value and passes both to CameraView.applyLutProgress2 on
 * each run, so the update can be queued for later.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyLutProgress2.
 */
public final class ApplyLutProgress2Task implements Runnable {
    private final CameraView $this;
    private final float progress;

    public ApplyLutProgress2Task(CameraView $this, float progress) {
        this.$this = $this;
        this.progress = progress;
    }

    @Override
    public final void run() {
        CameraView.applyLutProgress2($this, progress);
    }
}
