/*
 * Defers a BaseDrawer call that takes a List and a boolean; the list is held by reference, so
 * changes made to it before run() reach the forwarded call.
 */
package com.prilaren.indie.media.dispatch;

import java.util.List;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask26 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final List list;
    private final boolean flag;

    public BaseDrawerTask26(BaseDrawer baseDrawer, List list, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$PjB09R3oz1kTQ7RooNdyZRfzCl0(this.baseDrawer, this.list, this.flag);
    }
}
