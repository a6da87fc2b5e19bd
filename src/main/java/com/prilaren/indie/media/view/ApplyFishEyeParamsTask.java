/*
 * Holds a CameraView and a float array, passing both to CameraView.applyFishEyeParams on run. The
 * caller's array is shared rather than copied, so its contents at run time apply.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyFishEyeParams.
 */
public final class ApplyFishEyeParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyFishEyeParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyFishEyeParams($this, params);
    }
}
