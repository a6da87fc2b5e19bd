/*
 * Holds a CameraView and a float array and hands both to CameraView.applyHazyParams when run. The
 * array is stored by reference rather than copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyHazyParams.
 */
public final class ApplyHazyParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyHazyParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyHazyParams($this, params);
    }
}
