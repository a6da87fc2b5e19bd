/*
 * Keeps one MainActivity$9 instance and, each time run is called, forwards it to a static method
 * of that same class; nothing else is captured.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$9$FRnYBg7WgkqAPfTYrp7pD_6x5q0 implements Runnable {
    private final /* synthetic */ MainActivity$9 f$0;

    public /* synthetic */ _$$Lambda$MainActivity$9$FRnYBg7WgkqAPfTYrp7pD_6x5q0(MainActivity$9 mainActivity$9) {
        this.f$0 = mainActivity$9;
    }

    @Override
    public final void run() {
        MainActivity$9._lambda$FRnYBg7WgkqAPfTYrp7pD_6x5q0(this.f$0);
    }
}
