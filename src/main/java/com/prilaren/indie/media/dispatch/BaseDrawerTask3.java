/*
 * Stores a BaseDrawer, a float array and a boolean, and run() forwards the three in that order to
 * a static BaseDrawer method, passing the array by reference.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask3 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;
    private final boolean flag;

    public BaseDrawerTask3(BaseDrawer baseDrawer, float[] values, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.values = values;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$2r2rvYPyxujq1DAfz5_rhMniqWk(this.baseDrawer, this.values, this.flag);
    }
}
