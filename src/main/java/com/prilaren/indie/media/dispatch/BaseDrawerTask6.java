/*
 * Stores a BaseDrawer, an int and a float, and run() hands them, int first, to a static BaseDrawer
 * method once the Runnable is executed; the numbers are those given at construction.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask6 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int intValue;
    private final float floatValue;

    public BaseDrawerTask6(BaseDrawer baseDrawer, int intValue, float floatValue) {
        this.baseDrawer = baseDrawer;
        this.intValue = intValue;
        this.floatValue = floatValue;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$7N__AhfQ9xYhevjvPNS_HHAmE2M(this.baseDrawer, this.intValue, this.floatValue);
    }
}
