/*
 * Binds a BaseDrawer and an int when built, and run() hands both, in that order, to a static
 * BaseDrawer method on whatever thread executes the task.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask1 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int value;

    public BaseDrawerTask1(BaseDrawer baseDrawer, int value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$0KYINbkn3k6KYFiB3Ae_ElQajf8(this.baseDrawer, this.value);
    }
}
