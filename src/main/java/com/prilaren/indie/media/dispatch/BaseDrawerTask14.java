/*
 * Binds a BaseDrawer and a String at construction, and run() passes both unchanged to a static
 * BaseDrawer method, so nothing happens until the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask14 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask14(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$GwMHd19ZdF22OIijnuVvlVHGJm4(this.baseDrawer, this.text);
    }
}
