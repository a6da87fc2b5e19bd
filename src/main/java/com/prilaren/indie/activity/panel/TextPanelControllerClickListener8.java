/*
 * Click listener that calls TextPanelController.lambda$updateRvFonts$13$TextPanelController with
 * the bound controller and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class TextPanelControllerClickListener8 implements View.OnClickListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerClickListener8(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onClick(View view) {
        TextPanelController.lambda$updateRvFonts$13$TextPanelController(this.f$0, view);
    }
}
