/*
 * Captures a CameraView and an opacity float at construction and replays them into
 * CameraView.applyEffectLutOpacity whenever the task is run, so the call can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyEffectLutOpacity.
 */
public final class ApplyEffectLutOpacityTask implements Runnable {
    private final CameraView $this;
    private final float opacity;

    public ApplyEffectLutOpacityTask(CameraView $this, float opacity) {
        this.$this = $this;
        this.opacity = opacity;
    }

    @Override
    public final void run() {
        CameraView.applyEffectLutOpacity($this, opacity);
    }
}
