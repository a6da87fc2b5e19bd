/*
 * Runnable that, when run, calls a static BaseDrawer method with only the drawer captured at
 * construction.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask24 implements Runnable {

    private final BaseDrawer baseDrawer;

    public BaseDrawerTask24(BaseDrawer baseDrawer) {
        this.baseDrawer = baseDrawer;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$PBTADsxp6k0vc8KaZ5BOTIbdBTM(this.baseDrawer);
    }
}
