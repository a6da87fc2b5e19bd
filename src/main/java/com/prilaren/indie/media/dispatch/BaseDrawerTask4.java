/*
 * Stores a BaseDrawer and a float, and run() forwards both to a static BaseDrawer method, making
 * that call only when and where the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask4 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float value;

    public BaseDrawerTask4(BaseDrawer baseDrawer, float value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$3_7_iNd50wprYGBrAWeW2yhsgxM(this.baseDrawer, this.value);
    }
}
