/*
 * Binds a BaseDrawer and a String, and executing the task calls a static BaseDrawer method with
 * both, passing the String exactly as given.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask43 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask43(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$kTOz2hZmBuhyaatF8UuN1kAvqqc(this.baseDrawer, this.text);
    }
}
