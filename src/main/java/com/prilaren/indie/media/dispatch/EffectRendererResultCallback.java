/*
 * Adapts an EffectRenderer to ResultCallback by casting each result to Integer and passing it,
 * with the renderer, to a static EffectRenderer method.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.util.ResultCallback;

/**
 * 把 Integer 结果转交给 EffectRenderer 的回调。
 */
public final class EffectRendererResultCallback implements ResultCallback {

    private final EffectRenderer effectRenderer;

    public EffectRendererResultCallback(EffectRenderer effectRenderer) {
        this.effectRenderer = effectRenderer;
    }

    @Override
    public final void result(Object obj) {
        // A non-Integer object throws ClassCastException here, while null passes the cast and is
        // forwarded as null.
        EffectRenderer._lambda$XI7D76Qj_lcYXCZBP1xnWHoSpGo(this.effectRenderer, (Integer) obj);
    }
}
