/*
 * Holds a CameraView and a float array, forwarding both to CameraView.applyStarParams2 on run. The
 * array is stored by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyStarParams2.
 */
public final class ApplyStarParams2Task implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public ApplyStarParams2Task(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.applyStarParams2($this, params);
    }
}
