/*
 * Defers a BaseDrawer call that takes a List, a Bitmap and a FramesCallback, and run() forwards
 * all four references in constructor order to a static BaseDrawer method; the list and the bitmap
 * are stored by reference, not copied.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask18 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final List list;
    private final Bitmap bitmap;
    private final FramesCallback framesCallback;

    public BaseDrawerTask18(BaseDrawer baseDrawer, List list, Bitmap bitmap, FramesCallback framesCallback) {
        this.baseDrawer = baseDrawer;
        this.list = list;
        this.bitmap = bitmap;
        this.framesCallback = framesCallback;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$MLriDqFS4UmhNYxLhEMu5T_rato(this.baseDrawer, this.list, this.bitmap, this.framesCallback);
    }
}
