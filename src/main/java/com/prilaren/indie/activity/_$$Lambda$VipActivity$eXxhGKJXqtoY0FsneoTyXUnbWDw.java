package com.prilaren.indie.activity;

import com.prilaren.indie.manager.Billing;

/**
 * Billing result callback that passes the VipActivity from its constructor, plus the boolean and
 * string given to result, to a static method of that activity.
 */
public final class _$$Lambda$VipActivity$eXxhGKJXqtoY0FsneoTyXUnbWDw implements Billing.ResultCallback {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$eXxhGKJXqtoY0FsneoTyXUnbWDw(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void result(boolean z, String str) {
        VipActivity._lambda$eXxhGKJXqtoY0FsneoTyXUnbWDw(this.f$0, z, str);
    }
}
