/*
 * Adapts an EffectRenderer to OnStoppedListener: every onStopped() call is forwarded to a static
 * EffectRenderer method with the bound renderer.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 停止时通知 EffectRenderer 的监听。
 */
public final class EffectRendererStoppedListener implements com.prilaren.indie.media.player.listener.OnStoppedListener {

    private final EffectRenderer effectRenderer;

    public EffectRendererStoppedListener(EffectRenderer effectRenderer) {
        this.effectRenderer = effectRenderer;
    }

    @Override
    public final void onStopped() {
        EffectRenderer._lambda$Xhp2afReRgRilL40tdoOeTSzUgU(this.effectRenderer);
    }
}
