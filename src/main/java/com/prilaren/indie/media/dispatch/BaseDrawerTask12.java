/*
 * Defers a BaseDrawer call: the drawer, an int and a ShotCallback are stored when the task is
 * built, and run() passes them in that order to a static BaseDrawer method.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask12 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int value;
    private final ShotCallback shotCallback;

    public BaseDrawerTask12(BaseDrawer baseDrawer, int value, ShotCallback shotCallback) {
        this.baseDrawer = baseDrawer;
        this.value = value;
        this.shotCallback = shotCallback;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$ELz9oYOnqHTlNBm1KxlhfRVGRtQ(this.baseDrawer, this.value, this.shotCallback);
    }
}
