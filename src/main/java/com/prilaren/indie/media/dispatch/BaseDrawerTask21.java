/*
 * Defers a BaseDrawer call with a float array: the array is kept by reference and handed, with the
 * drawer, to a static BaseDrawer method when run() executes.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask21 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask21(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$O2WKnZsCjuD0s13PpnJYiCRBlK4(this.baseDrawer, this.values);
    }
}
