/*
 * Captures a BaseDrawer and a String at construction, and run() forwards both to a static
 * BaseDrawer method on the thread that runs the task.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask48 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask48(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$p6e8SiisUf83TFkxFlAKx8ywtjc(this.baseDrawer, this.text);
    }
}
