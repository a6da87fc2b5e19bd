/*
 * Click listener that calls CropPanel.lambda$activate$4$CropPanel with the bound panel and the
 * clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class CropPanelClickListener4 implements View.OnClickListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelClickListener4(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onClick(View view) {
        CropPanel.lambda$activate$4$CropPanel(this.f$0, view);
    }
}
