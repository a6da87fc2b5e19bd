/*
 * Captures a BaseDrawer, a String, a boolean and a float, and run() forwards all four, in that
 * order, to a static BaseDrawer method when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask50 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String text;
    private final boolean flag;
    private final float value;

    public BaseDrawerTask50(BaseDrawer baseDrawer, String text, boolean flag, float value) {
        this.baseDrawer = baseDrawer;
        this.text = text;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$puv9m65rH0rJ_5XAHwaJONrxsg0(this.baseDrawer, this.text, this.flag, this.value);
    }
}
