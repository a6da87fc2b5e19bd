/*
 * Captures a MainActivity and a string; each run forwards both, in that order, to a static
 * MainActivity method.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$R8RpewYlZ8PolYm8kmrjItisbZI implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ String f$1;

    public /* synthetic */ _$$Lambda$MainActivity$R8RpewYlZ8PolYm8kmrjItisbZI(MainActivity mainActivity, String str) {
        this.f$0 = mainActivity;
        this.f$1 = str;
    }

    @Override
    public final void run() {
        MainActivity._lambda$R8RpewYlZ8PolYm8kmrjItisbZI(this.f$0, this.f$1);
    }
}
