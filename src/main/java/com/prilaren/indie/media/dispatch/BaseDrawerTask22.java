/*
 * Stores a BaseDrawer and an int, and run() forwards the pair to a static BaseDrawer method, so
 * the call happens on whichever thread executes the Runnable.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask22 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final int value;

    public BaseDrawerTask22(BaseDrawer baseDrawer, int value) {
        this.baseDrawer = baseDrawer;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$O2pPRbQVV4Wi9n6TeacJjIbCyZI(this.baseDrawer, this.value);
    }
}
