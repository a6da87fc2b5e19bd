/*
 * Captures a BaseDrawer and a String, and executing the task calls a static BaseDrawer method with
 * both, in the order they were given to the constructor.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask16 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask16(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$KnYk8hpyHgYbpGrnHy3pSPPzczM(this.baseDrawer, this.text);
    }
}
