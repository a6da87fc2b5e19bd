/*
 * Holds a BaseDrawer and a float array by reference, and run() passes them to a static BaseDrawer
 * method, which gets the array as it stands at run time.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask19 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask19(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$N3MLa844cy9K9szdwGG5wVnt1W8(this.baseDrawer, this.values);
    }
}
