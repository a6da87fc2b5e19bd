/*
 * Captures a MainActivity, a string and an int at construction; run forwards all three, in that
 * order, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$MHdZs9BvwLuol1n_OabhC7C9lUk implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ String f$1;
    private final /* synthetic */ int f$2;

    public /* synthetic */ _$$Lambda$MainActivity$MHdZs9BvwLuol1n_OabhC7C9lUk(MainActivity mainActivity, String str, int i) {
        this.f$0 = mainActivity;
        this.f$1 = str;
        this.f$2 = i;
    }

    @Override
    public final void run() {
        MainActivity._lambda$MHdZs9BvwLuol1n_OabhC7C9lUk(this.f$0, this.f$1, this.f$2);
    }
}
