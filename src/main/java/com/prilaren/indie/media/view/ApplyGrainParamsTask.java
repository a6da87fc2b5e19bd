/*
 * Keeps a CameraView and a float array and forwards them to CameraView.applyGrainParams on run.
 * The array reference is shared with the caller.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyGrainParams.
 */
public final class ApplyGrainParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyGrainParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyGrainParams($this, params);
    }
}
