/*
 * Runnable carrying only a BaseDrawer, whose run() invokes a static BaseDrawer method with that
 * single drawer argument.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask54 implements Runnable {

    private final BaseDrawer baseDrawer;

    public BaseDrawerTask54(BaseDrawer baseDrawer) {
        this.baseDrawer = baseDrawer;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$vWVWQA2Qx1zhwOXTy_a___HdFZ4(this.baseDrawer);
    }
}
