/*
 * Defers a BaseDrawer call that takes a float array: the drawer and the array reference are stored
 * unchanged and passed to a static BaseDrawer method in run().
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask36 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask36(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$bnTW_4lgkdiIEkG3lT5_XEJVRBs(this.baseDrawer, this.values);
    }
}
