/*
 * Binds a BaseDrawer, a View and two ints for width and height, and run() passes all four, in that
 * order, to a static BaseDrawer method when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

import android.view.View;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask27 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final View view;
    private final int width;
    private final int height;

    public BaseDrawerTask27(BaseDrawer baseDrawer, View view, int width, int height) {
        this.baseDrawer = baseDrawer;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$QMQJ9eUFUcUaRP896fQBNfC1Dho(this.baseDrawer, this.view, this.width, this.height);
    }
}
