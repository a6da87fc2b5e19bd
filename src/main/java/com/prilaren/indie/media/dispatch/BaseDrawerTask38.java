/*
 * Holds a BaseDrawer and a raw List by reference, and run() forwards both to a static BaseDrawer
 * method, so edits to the list made before execution reach that call.
 */
package com.prilaren.indie.media.dispatch;

import java.util.List;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask38 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final List list;

    public BaseDrawerTask38(BaseDrawer baseDrawer, List list) {
        this.baseDrawer = baseDrawer;
        this.list = list;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$clmMaDJQQ0yW88sryZWd4iFksUg(this.baseDrawer, this.list);
    }
}
