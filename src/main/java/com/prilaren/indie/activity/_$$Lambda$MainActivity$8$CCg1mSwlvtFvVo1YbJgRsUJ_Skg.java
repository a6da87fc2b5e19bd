/*
 * Pairs an instance of MainActivity$8 with a Bitmap fixed at construction and, when run, passes
 * both to a static method of MainActivity$8.
 */
package com.prilaren.indie.activity;

import android.graphics.Bitmap;

public final /* synthetic */ class _$$Lambda$MainActivity$8$CCg1mSwlvtFvVo1YbJgRsUJ_Skg implements Runnable {
    private final /* synthetic */ MainActivity$8 f$0;
    private final /* synthetic */ Bitmap f$1;

    public /* synthetic */ _$$Lambda$MainActivity$8$CCg1mSwlvtFvVo1YbJgRsUJ_Skg(MainActivity$8 mainActivity$8, Bitmap bitmap) {
        this.f$0 = mainActivity$8;
        this.f$1 = bitmap;
    }

    @Override
    public final void run() {
        MainActivity$8._lambda$CCg1mSwlvtFvVo1YbJgRsUJ_Skg(this.f$0, this.f$1);
    }
}
