/*
 * Fixes a CameraView and a single float at construction and forwards both to
 * CameraView.applyKiraTensity2 whenever run is called, so that call can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyKiraTensity2.
 */
public final class ApplyKiraTensity2Task implements Runnable {
    private final CameraView $this;
    private final float kiraTensity2;

    public ApplyKiraTensity2Task(CameraView $this, float kiraTensity2) {
        this.$this = $this;
        this.kiraTensity2 = kiraTensity2;
    }

    @Override
    public final void run() {
        CameraView.applyKiraTensity2($this, kiraTensity2);
    }
}
