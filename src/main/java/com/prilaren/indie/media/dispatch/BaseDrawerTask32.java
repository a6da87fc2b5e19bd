/*
 * Holds a BaseDrawer, a View and width and height ints fixed at construction, and run() hands all
 * four, in that order, to a static BaseDrawer method on the executing thread.
 */
package com.prilaren.indie.media.dispatch;

import android.view.View;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask32 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final View view;
    private final int width;
    private final int height;

    public BaseDrawerTask32(BaseDrawer baseDrawer, View view, int width, int height) {
        this.baseDrawer = baseDrawer;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$XLZFPOiaGe1swD4YitM_Yb5cjY8(this.baseDrawer, this.view, this.width, this.height);
    }
}
