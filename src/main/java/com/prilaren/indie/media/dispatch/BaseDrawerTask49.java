/*
 * Holds a BaseDrawer and an int, and run() passes them to a static BaseDrawer method, using the
 * int as it was when the task was created.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask49 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int value;

    public BaseDrawerTask49(BaseDrawer baseDrawer, int value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$pK_x70wKzpyZByOl4Wpsr_JwiEc(this.baseDrawer, this.value);
    }
}
