/*
 * Wraps a MainActivity so it can serve as a Runnable; each run calls one static MainActivity
 * method with that activity as its only argument.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$B_EpVM3GLBjucWhmi6K96aljpd4 implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$B_EpVM3GLBjucWhmi6K96aljpd4(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$B_EpVM3GLBjucWhmi6K96aljpd4(this.f$0);
    }
}
