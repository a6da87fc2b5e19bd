/*
 * Runnable holding just a BaseDrawer, whose run() calls a static BaseDrawer method with that
 * drawer and nothing else.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask30 implements Runnable {

    private final BaseDrawer baseDrawer;

    public BaseDrawerTask30(BaseDrawer baseDrawer) {
        this.baseDrawer = baseDrawer;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$UT06yzugb8m0wiclNw0Oe43BhcQ(this.baseDrawer);
    }
}
