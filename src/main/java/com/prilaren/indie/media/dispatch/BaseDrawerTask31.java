/*
 * Captures a BaseDrawer, a VideoEffect and a long time value, and run() forwards them, effect
 * before time, to a static BaseDrawer method on the thread that executes the task.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.bean.VideoEffect;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask31 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final VideoEffect videoEffect;
    private final long time;

    public BaseDrawerTask31(BaseDrawer baseDrawer, VideoEffect videoEffect, long time) {
        this.baseDrawer = baseDrawer;
        this.videoEffect = videoEffect;
        this.time = time;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$W_nlG8EG9GnlLPD_pnFq_66CAxE(this.baseDrawer, this.videoEffect, this.time);
    }
}
