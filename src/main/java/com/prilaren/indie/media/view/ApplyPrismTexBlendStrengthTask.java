/*
 * Fixes a CameraView and a float strength at construction and forwards them unchanged to
 * CameraView.applyPrismTexBlendStrength whenever the task is run.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyPrismTexBlendStrength.
 */
public final class ApplyPrismTexBlendStrengthTask implements Runnable {
    private final CameraView $this;
    private final float strength;

    public ApplyPrismTexBlendStrengthTask(CameraView $this, float strength) {
        this.$this = $this;
        this.strength = strength;
    }

    @Override
    public final void run() {
        CameraView.applyPrismTexBlendStrength($this, strength);
    }
}
