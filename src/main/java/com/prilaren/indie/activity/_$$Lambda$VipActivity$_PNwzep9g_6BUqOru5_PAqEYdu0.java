package com.prilaren.indie.activity;

import com.prilaren.indie.dialog.TipDialog;

/**
 * Tip dialog listener holding one VipActivity; each button click hands that activity to a static
 * method of the activity class.
 */
public final class _$$Lambda$VipActivity$_PNwzep9g_6BUqOru5_PAqEYdu0 implements TipDialog.TipListener {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$_PNwzep9g_6BUqOru5_PAqEYdu0(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void clickButton() {
        VipActivity._lambda$_PNwzep9g_6BUqOru5_PAqEYdu0(this.f$0);
    }
}
