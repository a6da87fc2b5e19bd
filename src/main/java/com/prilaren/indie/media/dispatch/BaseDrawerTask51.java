/*
 * Stores a BaseDrawer and a float, and executing the task calls a static BaseDrawer method with
 * both, with the float fixed at construction time.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask51 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask51(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$qRrvN4JS_s0dj101cdK32bIMQWM(this.baseDrawer, this.value);
    }
}
