/*
 * Stores a CameraView and one float opacity, then on each run passes exactly those two values to
 * the static CameraView.applyEffectLutOpacity2 call.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyEffectLutOpacity2.
 */
public final class ApplyEffectLutOpacity2Task implements Runnable {
    private final CameraView $this;
    private final float opacity;

    public ApplyEffectLutOpacity2Task(CameraView $this, float opacity) {
        this.$this = $this;
        this.opacity = opacity;
    }

    @Override
    public final void run() {
        CameraView.applyEffectLutOpacity2($this, opacity);
    }
}
