/*
 * Holds a CameraView and a float array and passes both to CameraView.applyMultiStarParams on run.
 * The array reference is shared with the caller, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyMultiStarParams.
 */
public final class ApplyMultiStarParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyMultiStarParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyMultiStarParams($this, params);
    }
}
