/*
 * Stores a CameraView and a VideoEffect object, handing both to CameraView.applyEffectVideo on
 * run. The effect is held by reference, so its state at run time is what gets used.
 */
package com.prilaren.indie.media.view;

import com.prilaren.indie.bean.VideoEffect;

/**
 * A Runnable wrapping CameraView.applyEffectVideo.
 */
public final class ApplyEffectVideoTask implements Runnable {
    private final CameraView $this;
    private final VideoEffect effect;

    public ApplyEffectVideoTask(CameraView $this, VideoEffect effect) {
        this.$this = $this;
        this.effect = effect;
    }

    @Override
    public final void run() {
        CameraView.applyEffectVideo($this, effect);
    }
}
