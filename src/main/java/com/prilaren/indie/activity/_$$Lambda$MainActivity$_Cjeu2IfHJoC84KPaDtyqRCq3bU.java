/*
 * Wraps a MainActivity as a Runnable; run delegates to one static MainActivity method with the
 * stored activity and nothing more.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$_Cjeu2IfHJoC84KPaDtyqRCq3bU implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$_Cjeu2IfHJoC84KPaDtyqRCq3bU(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$_Cjeu2IfHJoC84KPaDtyqRCq3bU(this.f$0);
    }
}
