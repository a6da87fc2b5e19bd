package com.prilaren.indie.activity;

import android.view.View;

/**
 * Click listener that, on each click, passes the VipActivity captured at construction and the
 * clicked view to a static method of that activity.
 */
public final class _$$Lambda$VipActivity$zsJbFpwlIVEaieCLI5GRRkYV4xg implements View.OnClickListener {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$zsJbFpwlIVEaieCLI5GRRkYV4xg(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void onClick(View view) {
        VipActivity._lambda$zsJbFpwlIVEaieCLI5GRRkYV4xg(this.f$0, view);
    }
}
