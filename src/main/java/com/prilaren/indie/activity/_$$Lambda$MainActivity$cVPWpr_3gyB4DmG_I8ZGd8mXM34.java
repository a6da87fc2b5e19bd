/*
 * Receives the NotchProperty delivered through OnNotchCallBack and forwards it, with the held
 * MainActivity, to a static MainActivity method, so notch handling runs in the activity's code.
 */
package com.prilaren.indie.activity;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;

public final /* synthetic */ class _$$Lambda$MainActivity$cVPWpr_3gyB4DmG_I8ZGd8mXM34 implements OnNotchCallBack {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$cVPWpr_3gyB4DmG_I8ZGd8mXM34(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onNotchReady(NotchProperty notchProperty) {
        MainActivity._lambda$cVPWpr_3gyB4DmG_I8ZGd8mXM34(this.f$0, notchProperty);
    }
}
