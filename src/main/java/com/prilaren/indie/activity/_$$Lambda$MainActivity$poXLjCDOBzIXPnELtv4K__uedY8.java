/*
 * Holds a MainActivity so it can run as a Runnable; each run delegates to one static MainActivity
 * method with that activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$poXLjCDOBzIXPnELtv4K__uedY8 implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$poXLjCDOBzIXPnELtv4K__uedY8(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$poXLjCDOBzIXPnELtv4K__uedY8(this.f$0);
    }
}
