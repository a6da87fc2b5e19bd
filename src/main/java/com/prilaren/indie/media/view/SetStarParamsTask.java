/*
 * Keeps a CameraView and a float array and forwards them to CameraView.setStarParams on run. The
 * array is held by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setStarParams.
 */
public final class SetStarParamsTask implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public SetStarParamsTask(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.setStarParams($this, params);
    }
}
