/*
 * Defers a BaseDrawer call with an EffectType and a float array: run() passes the drawer, the type
 * and the array reference, in that order, to a static BaseDrawer method.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.media.shader.model.EffectType;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask52 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final EffectType effectType;
    private final float[] values;

    public BaseDrawerTask52(BaseDrawer baseDrawer, EffectType effectType, float[] values) {
        this.baseDrawer = baseDrawer;
        this.effectType = effectType;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$tywlzmOMyRPLd7_UJNlVvTAziuM(this.baseDrawer, this.effectType, this.values);
    }
}
