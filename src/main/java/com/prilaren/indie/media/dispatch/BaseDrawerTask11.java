/*
 * Holds a BaseDrawer, a boolean and a float fixed at construction, and run() passes all three in
 * field order to a static BaseDrawer method whenever the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask11 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final boolean flag;
    private final float value;

    public BaseDrawerTask11(BaseDrawer baseDrawer, boolean flag, float value) {
        this.baseDrawer = baseDrawer;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$C9CS2AkrZkJsg5WOYA4teaDemKU(this.baseDrawer, this.flag, this.value);
    }
}
