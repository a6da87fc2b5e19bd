/*
 * Listener whose onClickVipItem calls
 * TextPanelController.lambda$updateRvTextAnim$17$TextPanelController with the controller bound at
 * construction.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.VipItemListener;

public final /* synthetic */ class TextPanelControllerVipListener10 implements VipItemListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerVipListener10(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onClickVipItem() {
        // No argument from the click reaches the callee. Only the bound controller is passed.
        TextPanelController.lambda$updateRvTextAnim$17$TextPanelController(this.f$0);
    }
}
