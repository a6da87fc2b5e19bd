/*
 * Captures a BaseDrawer, an int and a float, and run() forwards them, int before float, to a
 * static BaseDrawer method, with both numbers fixed when the task was built.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask56 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int intValue;
    private final float floatValue;

    public BaseDrawerTask56(BaseDrawer baseDrawer, int intValue, float floatValue) {
        this.baseDrawer = baseDrawer;
        this.intValue = intValue;
        this.floatValue = floatValue;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$vsl5mdAwFDv_1KERl_igC0D1PUg(this.baseDrawer, this.intValue, this.floatValue);
    }
}
