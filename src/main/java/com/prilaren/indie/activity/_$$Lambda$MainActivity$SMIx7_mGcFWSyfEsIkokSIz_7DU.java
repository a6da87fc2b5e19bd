/*
 * Captures a MainActivity, an int and a MediaInfo when built; run forwards all three, in that
 * order, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.MediaInfo;

public final /* synthetic */ class _$$Lambda$MainActivity$SMIx7_mGcFWSyfEsIkokSIz_7DU implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ int f$1;
    private final /* synthetic */ MediaInfo f$2;

    public /* synthetic */ _$$Lambda$MainActivity$SMIx7_mGcFWSyfEsIkokSIz_7DU(MainActivity mainActivity, int i, MediaInfo mediaInfo) {
        this.f$0 = mainActivity;
        this.f$1 = i;
        this.f$2 = mediaInfo;
    }

    @Override
    public final void run() {
        MainActivity._lambda$SMIx7_mGcFWSyfEsIkokSIz_7DU(this.f$0, this.f$1, this.f$2);
    }
}
