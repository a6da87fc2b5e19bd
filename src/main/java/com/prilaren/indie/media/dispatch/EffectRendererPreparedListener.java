/*
 * Adapts an EffectRenderer to OnPreparedListener: each onPrepared() call goes to a static
 * EffectRenderer method with the bound renderer and no other argument.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 准备好时通知 EffectRenderer 的监听。
 */
public final class EffectRendererPreparedListener implements com.prilaren.indie.media.player.listener.OnPreparedListener {

    private final EffectRenderer effectRenderer;

    public EffectRendererPreparedListener(EffectRenderer effectRenderer) {
        this.effectRenderer = effectRenderer;
    }

    @Override
    public final void onPrepared() {
        EffectRenderer._lambda$qf02ngqSZf4eyTqHkRBziyUHSpk(this.effectRenderer);
    }
}
