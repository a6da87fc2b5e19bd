/*
 * Keeps a CameraView and a float array and forwards them to CameraView.applyFilterParams on run.
 * The array is held by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyFilterParams.
 */
public final class ApplyFilterParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyFilterParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyFilterParams($this, params);
    }
}
