/*
 * Click listener that calls CropPanel.lambda$activate$30$CropPanel with the panel bound at
 * construction and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class CropPanelClickListener18 implements View.OnClickListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelClickListener18(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onClick(View view) {
        CropPanel.lambda$activate$30$CropPanel(this.f$0, view);
    }
}
