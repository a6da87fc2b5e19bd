/*
 * Binds a BaseDrawer and a boolean when built, and run() passes them in that order to a static
 * BaseDrawer method on the thread that executes the task.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask40 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;

    public BaseDrawerTask40(BaseDrawer baseDrawer, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$ek7DEIlTIJnqRlmTnEmwBWEOLOg(this.baseDrawer, this.flag);
    }
}
