/*
 * Captures a BaseDrawer, a long time value and a VideoEffect, and run() forwards them, time before
 * effect, to a static BaseDrawer method; this is the reverse of BaseDrawerTask31's argument order.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.bean.VideoEffect;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask41 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final long time;
    private final VideoEffect videoEffect;

    public BaseDrawerTask41(BaseDrawer baseDrawer, long time, VideoEffect videoEffect) {
        this.baseDrawer = baseDrawer;
        this.time = time;
        this.videoEffect = videoEffect;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$goNJXFV5fSIdfveKXJyDd_0USSA(this.baseDrawer, this.time, this.videoEffect);
    }
}
