/*
 * Holds a BaseDrawer and a float set at construction, and run() passes both to a static BaseDrawer
 * method whenever the Runnable is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask42 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask42(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$hP4WLa63YtGQnMutry5YPormT8Q(this.baseDrawer, this.value);
    }
}
