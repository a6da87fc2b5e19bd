/*
 * Captures a MainActivity and a float; run hands both to a static MainActivity method, so the work
 * uses the float fixed at creation.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$Mt1I2TQ_vOvprmq2xg4bC9_7DOs implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ float f$1;

    public /* synthetic */ _$$Lambda$MainActivity$Mt1I2TQ_vOvprmq2xg4bC9_7DOs(MainActivity mainActivity, float f) {
        this.f$0 = mainActivity;
        this.f$1 = f;
    }

    @Override
    public final void run() {
        MainActivity._lambda$Mt1I2TQ_vOvprmq2xg4bC9_7DOs(this.f$0, this.f$1);
    }
}
