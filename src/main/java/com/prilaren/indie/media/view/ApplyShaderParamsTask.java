/*
 * Captures a CameraView, a PrequelEffect2.EffectType and a float array, then forwards all three in
 * that order to CameraView.applyShaderParams on run. The array is shared by reference, so caller
 * edits made before run are seen.
 */
package com.prilaren.indie.media.view;

import com.prilaren.indie.media.shader.model.PrequelEffect2;

/**
 * A Runnable wrapping CameraView.applyShaderParams.
 */
public final class ApplyShaderParamsTask implements Runnable {
    private final CameraView $this;
    private final PrequelEffect2.EffectType type;
    private final float[] params;

    public ApplyShaderParamsTask(CameraView $this, PrequelEffect2.EffectType type, float[] params) {
        this.$this = $this;
        this.type = type;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyShaderParams($this, type, params);
    }
}
