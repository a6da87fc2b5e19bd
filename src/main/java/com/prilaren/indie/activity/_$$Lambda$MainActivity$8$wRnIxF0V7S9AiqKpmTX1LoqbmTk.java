/*
 * Keeps one MainActivity$8 instance and, each time run is called, forwards it to a static method
 * of that same class; no other state is held.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$8$wRnIxF0V7S9AiqKpmTX1LoqbmTk implements Runnable {
    private final /* synthetic */ MainActivity$8 f$0;

    public /* synthetic */ _$$Lambda$MainActivity$8$wRnIxF0V7S9AiqKpmTX1LoqbmTk(MainActivity$8 mainActivity$8) {
        this.f$0 = mainActivity$8;
    }

    @Override
    public final void run() {
        MainActivity$8._lambda$wRnIxF0V7S9AiqKpmTX1LoqbmTk(this.f$0);
    }
}
