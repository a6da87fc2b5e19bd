/*
 * Stores a BaseDrawer and a float array, and run() hands both to a static BaseDrawer method; only
 * the array reference is kept, so caller edits made before run() show through.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask15 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask15(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$IpLcF_417dUs2di1D9OwLPtCX50(this.baseDrawer, this.values);
    }
}
