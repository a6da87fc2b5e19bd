/*
 * Packages a BaseDrawer, a PrismEffect and a boolean into a Runnable, and run() forwards the three
 * in that order to a static BaseDrawer method on whichever thread executes the task.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.bean.PrismEffect;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask13 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final PrismEffect prismEffect;
    private final boolean flag;

    public BaseDrawerTask13(BaseDrawer baseDrawer, PrismEffect prismEffect, boolean flag) {
        this.baseDrawer = baseDrawer;
        this.prismEffect = prismEffect;
        this.flag = flag;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$Gf6fYh6VvTDsdWEP9UiaKvAKn5A(this.baseDrawer, this.prismEffect, this.flag);
    }
}
