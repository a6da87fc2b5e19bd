/*
 * Stores a BaseDrawer and a boolean flag, and run() calls a static BaseDrawer method with them,
 * deferring that call until the Runnable is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask35 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;

    public BaseDrawerTask35(BaseDrawer baseDrawer, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$bl51b9pS6GAtxxbSimIPRcum6Zc(this.baseDrawer, this.flag);
    }
}
