/*
 * Captures a BaseDrawer and a float array reference, and run() hands them to a static BaseDrawer
 * method, so changes to the array made before execution reach that method.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask9 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask9(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$9ucsAtKENMDC5PTeKXMqsTNowRQ(this.baseDrawer, this.values);
    }
}
