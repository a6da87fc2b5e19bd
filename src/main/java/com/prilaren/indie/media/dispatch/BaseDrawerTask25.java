/*
 * Captures a BaseDrawer, a boolean and a String, and run() forwards them in that order to a static
 * BaseDrawer method once the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask25 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;
    private final String text;

    public BaseDrawerTask25(BaseDrawer baseDrawer, boolean flag, String text) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$PVTBLMxYJWAA31b4u0gwErBoQmc(this.baseDrawer, this.flag, this.text);
    }
}
