/*
 * Keeps a CameraView and a float array and forwards them to CameraView.setSoftGlowParams on run.
 * The array is held by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setSoftGlowParams.
 */
public final class SetSoftGlowParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public SetSoftGlowParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.setSoftGlowParams($this, params);
    }
}
