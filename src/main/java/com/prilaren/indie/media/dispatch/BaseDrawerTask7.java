/*
 * Keeps a BaseDrawer and a float array, and run() passes both to a static BaseDrawer method,
 * sharing the array with the caller instead of copying it.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask7 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask7(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$8mtg13z6XYxMoF2rw1_yc9kTZ8k(this.baseDrawer, this.values);
    }
}
