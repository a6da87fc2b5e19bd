/*
 * Wraps a MainActivity as a Runnable; run calls one static MainActivity method with the stored
 * activity and no other data.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$nqh_4uYCaPA_w_rzTSU4vn5DD2U implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$nqh_4uYCaPA_w_rzTSU4vn5DD2U(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$nqh_4uYCaPA_w_rzTSU4vn5DD2U(this.f$0);
    }
}
