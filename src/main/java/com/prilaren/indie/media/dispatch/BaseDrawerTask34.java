/*
 * Captures a BaseDrawer and a boolean, and run() forwards both to a static BaseDrawer method, so
 * the flag passed is always the one given to the constructor.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask34 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;

    public BaseDrawerTask34(BaseDrawer baseDrawer, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$__LkhTfUgBSFTIh4ieOImyIiGE4(this.baseDrawer, this.flag);
    }
}
