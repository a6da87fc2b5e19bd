/*
 * Binds a BaseDrawer and a float when constructed, and run() passes both to a static BaseDrawer
 * method, using the value as it was at construction.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask20 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask20(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$NU5pZPdgvff4v6JFlB88eW7ZGMM(this.baseDrawer, this.value);
    }
}
