/*
 * Captures a CameraView, a float array and an isVertical flag, then forwards all three in that
 * order to CameraView.applyKiraParams on run. The array is kept by reference, so caller edits made
 * before run show through.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyKiraParams.
 */
public final class ApplyKiraParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;
    private final boolean isVertical;

    public ApplyKiraParamsTask(CameraView $this, float[] params, boolean isVertical) {
        this.$this = $this;
        this.params = params;
        this.isVertical = isVertical;
    }

    @Override
    public final void run() {
        CameraView.applyKiraParams($this, params, isVertical);
    }
}
