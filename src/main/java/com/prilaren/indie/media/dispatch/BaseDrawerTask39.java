/*
 * Captures a BaseDrawer and a float array, and run() hands them to a static BaseDrawer method,
 * with the array shared with the caller rather than copied.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask39 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final float[] values;

    public BaseDrawerTask39(BaseDrawer baseDrawer, float[] values) {
        this.baseDrawer = baseDrawer;
        this.values = values;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$eg2g_vAuqqnoMepRvFDyogD_hiQ(this.baseDrawer, this.values);
    }
}
