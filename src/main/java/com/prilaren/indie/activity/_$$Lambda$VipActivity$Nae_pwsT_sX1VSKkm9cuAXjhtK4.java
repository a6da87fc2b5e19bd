package com.prilaren.indie.activity;

import com.prilaren.indie.manager.Billing;

/**
 * Billing result callback that forwards the boolean and string it receives, together with the
 * VipActivity captured at construction, to a static method of that activity.
 */
public final class _$$Lambda$VipActivity$Nae_pwsT_sX1VSKkm9cuAXjhtK4 implements Billing.ResultCallback {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$Nae_pwsT_sX1VSKkm9cuAXjhtK4(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void result(boolean z, String str) {
        VipActivity._lambda$Nae_pwsT_sX1VSKkm9cuAXjhtK4(this.f$0, z, str);
    }
}
