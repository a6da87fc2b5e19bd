/*
 * Wraps a MainActivity as a Runnable; each run invokes one static MainActivity method with that
 * stored activity only.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$chAMnBY3QPAm73PTv7LZCu4yqJs implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$chAMnBY3QPAm73PTv7LZCu4yqJs(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$chAMnBY3QPAm73PTv7LZCu4yqJs(this.f$0);
    }
}
