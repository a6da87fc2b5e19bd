/*
 * Stores a MainActivity so it can run as a Runnable; run delegates to a single static MainActivity
 * method with that activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$L47OrenqD1MJKkXOTTzNPrQx0l0 implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$L47OrenqD1MJKkXOTTzNPrQx0l0(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$L47OrenqD1MJKkXOTTzNPrQx0l0(this.f$0);
    }
}
