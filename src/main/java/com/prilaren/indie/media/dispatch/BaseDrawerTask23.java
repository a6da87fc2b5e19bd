/*
 * Carries a BaseDrawer and a float array reference into a Runnable, and run() passes both to a
 * static BaseDrawer method without copying or checking the array.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask23 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask23(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$P6FVJuT2ogYSiJ8pQv1N83e5fR0(this.baseDrawer, this.values);
    }
}
