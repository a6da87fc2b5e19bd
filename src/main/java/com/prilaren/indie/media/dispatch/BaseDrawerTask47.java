/*
 * Stores a BaseDrawer and a float, and run() hands the pair to a static BaseDrawer method,
 * deferring the call until the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask47 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask47(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$o2rfL8cI0k_v3r2LMdKGUSQ_BAU(this.baseDrawer, this.value);
    }
}
