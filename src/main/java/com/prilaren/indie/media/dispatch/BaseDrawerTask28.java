/*
 * Keeps a BaseDrawer and a float array, and run() sends both to a static BaseDrawer method, with
 * the array shared by reference rather than copied.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask28 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask28(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$QWrnzDxgyDdvMkhfWYXoSIHMLdA(this.baseDrawer, this.values);
    }
}
