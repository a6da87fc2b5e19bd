/*
 * Wraps a deferred BaseDrawer call: the drawer and a String are fixed when the task is
 * constructed, and run() forwards them to a static BaseDrawer method.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask17 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;

    public BaseDrawerTask17(BaseDrawer baseDrawer, String text) {
        this.baseDrawer = baseDrawer;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$LHPhOw9F7KjRY9KKJPONBRrabzU(this.baseDrawer, this.text);
    }
}
