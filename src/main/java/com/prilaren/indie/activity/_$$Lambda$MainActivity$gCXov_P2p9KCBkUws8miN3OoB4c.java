/*
 * Lets a MainActivity be scheduled as a Runnable; run delegates to a single static MainActivity
 * method with the stored activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$gCXov_P2p9KCBkUws8miN3OoB4c implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$gCXov_P2p9KCBkUws8miN3OoB4c(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$gCXov_P2p9KCBkUws8miN3OoB4c(this.f$0);
    }
}
