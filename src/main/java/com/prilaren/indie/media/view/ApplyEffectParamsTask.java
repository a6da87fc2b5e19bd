/*
 * Holds a CameraView and a float array and passes both to CameraView.applyEffectParams on run. The
 * array is kept by reference, so caller edits made before run are seen.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyEffectParams.
 */
public final class ApplyEffectParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyEffectParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyEffectParams($this, params);
    }
}
