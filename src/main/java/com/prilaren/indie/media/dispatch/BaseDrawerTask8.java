/*
 * Binds a BaseDrawer and a float, and run() forwards both to a static BaseDrawer method when the
 * task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask8 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask8(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$8qFgcMMasLlv2Cz_1NDdfkcfO6w(this.baseDrawer, this.value);
    }
}
