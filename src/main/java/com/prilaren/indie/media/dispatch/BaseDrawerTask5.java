/*
 * Binds a BaseDrawer and a boolean, and run() forwards the two to a static BaseDrawer method once
 * the Runnable is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask5 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;

    public BaseDrawerTask5(BaseDrawer baseDrawer, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$4Z3_D3iPM9c9g1XxXHf2o2Zdshk(this.baseDrawer, this.flag);
    }
}
