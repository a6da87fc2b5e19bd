/*
 * Captures a BaseDrawer and three Strings, and run() forwards them to a static BaseDrawer method
 * in first, second, third order, just as they were given to the constructor.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 BaseDrawer 对应方法的 Runnable。
 */
public final class BaseDrawerTask2 implements Runnable {

    private final BaseDrawer baseDrawer;
    private final String first;
    private final String second;
    private final String third;

    public BaseDrawerTask2(BaseDrawer baseDrawer, String first, String second, String third) {
        this.baseDrawer = baseDrawer;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        BaseDrawer._lambda$1euH93TbAgu7eUXWS7jdoMFNEsI(this.baseDrawer, this.first, this.second, this.third);
    }
}
