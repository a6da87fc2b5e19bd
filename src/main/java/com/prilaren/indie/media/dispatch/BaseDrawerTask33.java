/*
 * Binds a BaseDrawer and a float, and executing the task passes both to a static BaseDrawer
 * method, with the float value frozen at construction.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask33 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask33(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$Xi11JoNSo2c49WShUWUzFXqyxTU(this.baseDrawer, this.value);
    }
}
