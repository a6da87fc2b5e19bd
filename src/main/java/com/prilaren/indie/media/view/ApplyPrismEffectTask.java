/*
 * Captures a CameraView and a PrismEffect, then passes both to CameraView.applyPrismEffect on run.
 * The effect object is held by reference, so its state at run time applies.
 */
package com.prilaren.indie.media.view;

import com.prilaren.indie.bean.PrismEffect;

/**
 * A Runnable wrapping CameraView.applyPrismEffect.
 */
public final class ApplyPrismEffectTask implements Runnable {
    private final CameraView $this;
    private final PrismEffect effect;

    public ApplyPrismEffectTask(CameraView $this, PrismEffect effect) {
        this.$this = $this;
        this.effect = effect;
    }

    @Override
    public final void run() {
        CameraView.applyPrismEffect($this, effect);
    }
}
