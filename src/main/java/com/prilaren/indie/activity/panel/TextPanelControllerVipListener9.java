/*
 * Listener whose onClickVipItem calls
 * TextPanelController.lambda$updateRvFonts$15$TextPanelController with the controller bound at
 * construction.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.VipItemListener;

public final /* synthetic */ class TextPanelControllerVipListener9 implements VipItemListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerVipListener9(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onClickVipItem() {
        // No argument from the click reaches the callee. Only the bound controller is passed.
        TextPanelController.lambda$updateRvFonts$15$TextPanelController(this.f$0);
    }
}
