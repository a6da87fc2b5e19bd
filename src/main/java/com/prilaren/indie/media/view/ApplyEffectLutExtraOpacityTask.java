/*
 * Fixes a CameraView and an opacity value at construction and forwards them to
 * CameraView.applyEffectLutExtraOpacity on every run, so the value used is the one captured
 * earlier.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyEffectLutExtraOpacity.
 */
public final class ApplyEffectLutExtraOpacityTask implements Runnable {
    private final CameraView $this;
    private final float opacity;

    public ApplyEffectLutExtraOpacityTask(CameraView $this, float opacity) {
        this.$this = $this;
        this.opacity = opacity;
    }

    @Override
    public final void run() {
        CameraView.applyEffectLutExtraOpacity($this, opacity);
    }
}
