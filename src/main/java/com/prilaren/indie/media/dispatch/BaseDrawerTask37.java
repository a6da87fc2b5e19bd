/*
 * Captures a BaseDrawer and a String, and run() passes both, unchanged and unchecked, to a static
 * BaseDrawer method when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask37 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask37(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$boP2FoAVj57dXjtbeCWW0xCrApw(this.baseDrawer, this.text);
    }
}
