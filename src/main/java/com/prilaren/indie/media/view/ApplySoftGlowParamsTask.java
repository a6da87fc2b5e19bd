/*
 * Keeps a CameraView and a float array and passes both to CameraView.applySoftGlowParams on run.
 * The array reference is the caller's own, not a copy.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applySoftGlowParams.
 */
public final class ApplySoftGlowParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplySoftGlowParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applySoftGlowParams($this, params);
    }
}
