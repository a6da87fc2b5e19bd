/*
 * Keeps a BaseDrawer and a float array reference, and run() forwards both to a static BaseDrawer
 * method, so writes made to the array before run() are seen by it.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask44 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask44(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$menJ8gGuo4FxaYNj7d3TwMsbdjo(this.baseDrawer, this.values);
    }
}
