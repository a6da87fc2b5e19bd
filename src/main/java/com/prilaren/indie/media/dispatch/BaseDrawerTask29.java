/*
 * Wraps a BaseDrawer and a float array in a Runnable whose run() hands them to a static BaseDrawer
 * method; the array is only referenced, not copied.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask29 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask29(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$St2iLIDQAytr75XDZPhPq8JIEVw(this.baseDrawer, this.values);
    }
}
