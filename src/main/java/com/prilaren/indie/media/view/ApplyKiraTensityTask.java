/*
 * Stores a CameraView and one float value and passes them unchanged to CameraView.applyKiraTensity
 * each time run executes, so the call can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyKiraTensity.
 */
public final class ApplyKiraTensityTask implements Runnable {
    private final CameraView $this;
    private final float kiraTensity;

    public ApplyKiraTensityTask(CameraView $this, float kiraTensity) {
        this.$this = $this;
        this.kiraTensity = kiraTensity;
    }

    @Override
    public final void run() {
        CameraView.applyKiraTensity($this, kiraTensity);
    }
}
