/*
 * Holds a BaseDrawer and a float, and run() forwards both, in that order, to a static BaseDrawer
 * method on whatever thread executes it.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask55 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask55(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$vl6dWgAn0CBd4rlyPX2jeCxOpEA(this.baseDrawer, this.value);
    }
}
