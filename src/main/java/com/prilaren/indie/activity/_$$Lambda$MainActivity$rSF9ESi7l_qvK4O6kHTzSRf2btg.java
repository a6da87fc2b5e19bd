/*
 * Wraps a MainActivity as a Runnable; run invokes a single static MainActivity method, passing
 * only the stored activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$rSF9ESi7l_qvK4O6kHTzSRf2btg implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$rSF9ESi7l_qvK4O6kHTzSRf2btg(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$rSF9ESi7l_qvK4O6kHTzSRf2btg(this.f$0);
    }
}
