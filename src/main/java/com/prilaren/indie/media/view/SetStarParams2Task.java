/*
 * Keeps a CameraView and a float array and forwards them to CameraView.setStarParams2 on run. The
 * array is held by reference, not copied.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setStarParams2.
 */
public final class SetStarParams2Task implements Runnable {
    private final CameraView $this;
    private final float[] params;

    public SetStarParams2Task(CameraView $this, float[] params) {
        this.$this = $this;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraView.setStarParams2($this, params);
    }
}
