/*
 * Captures a BaseDrawer, a float array and a boolean, and run() forwards them in that order to a
 * static BaseDrawer method, passing the array by reference.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask46 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;
    private final boolean flag;

    public BaseDrawerTask46(BaseDrawer baseDrawer, float[] values, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.values = values;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$mqp2_7QfxaQohCmLr9_WyiHrn_0(this.baseDrawer, this.values, this.flag);
    }
}
