/*
 * Wraps a BaseDrawer and a raw List, and run() passes the same list object, not a copy, to a
 * static BaseDrawer method along with the drawer.
 */
package com.prilaren.indie.media.dispatch;

import java.util.List;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask45 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final List list;

    public BaseDrawerTask45(BaseDrawer baseDrawer, List list) {
        this.baseDrawer = baseDrawer;
        this.list = list;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$mizJfMDOt9anrI_I3JIsOSAD9x0(this.baseDrawer, this.list);
    }
}
