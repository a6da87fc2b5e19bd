/*
 * Captures a BaseDrawer and an int value, and run() forwards them unchanged to a static BaseDrawer
 * method, so the call happens only when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask10 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int value;

    public BaseDrawerTask10(BaseDrawer baseDrawer, int value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$BOD6uClLI0IHO3zsSHnoBn0q9RM(this.baseDrawer, this.value);
    }
}
