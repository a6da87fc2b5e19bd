/*
 * Holds a CameraView and a float array, forwarding both to CameraView.applyStarParams on run. The
 * array is stored by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyStarParams.
 */
public final class ApplyStarParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyStarParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyStarParams($this, params);
    }
}
