/*
 * Binds a BaseDrawer and a boolean, and run() passes them to a static BaseDrawer method, so
 * nothing happens until the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask53 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;

    public BaseDrawerTask53(BaseDrawer baseDrawer, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$utSV9VuIWSPsTcaaGpoDsVK9dmo(this.baseDrawer, this.flag);
    }
}
