/*
 * Click listener that calls TextPanelController.lambda$onCheckTextCategory$3$TextPanelController
 * with the bound controller and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class TextPanelControllerClickListener3 implements View.OnClickListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerClickListener3(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onClick(View view) {
        TextPanelController.lambda$onCheckTextCategory$3$TextPanelController(this.f$0, view);
    }
}
