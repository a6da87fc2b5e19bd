package com.prilaren.indie.activity;

import com.prilaren.indie.dialog.TipDialog;

/**
 * Tip dialog listener that, when the dialog's button is clicked, passes the VipActivity captured
 * at construction to a static method of that activity.
 */
public final class _$$Lambda$VipActivity$Vz5qe4arg_hxrD06WZqTV0ehBYo implements TipDialog.TipListener {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$Vz5qe4arg_hxrD06WZqTV0ehBYo(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void clickButton() {
        VipActivity._lambda$Vz5qe4arg_hxrD06WZqTV0ehBYo(this.f$0);
    }
}
