/*
 * Binds a BaseDrawer, a View and width and height ints, and run() passes the four, in that order,
 * to a static BaseDrawer method, with the View passed by reference.
 */
package com.prilaren.indie.media.dispatch;

import android.view.View;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask57 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final View view;
    private final int width;
    private final int height;

    public BaseDrawerTask57(BaseDrawer baseDrawer, View view, int width, int height) {
        this.baseDrawer = baseDrawer;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$yxhwL4cdsuipiw3J1eQ7Pf9roHs(this.baseDrawer, this.view, this.width, this.height);
    }
}
