/*
 * Click listener that calls CropPanel.lambda$activate$3$CropPanel with the panel bound at
 * construction and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class CropPanelClickListener12 implements View.OnClickListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelClickListener12(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onClick(View view) {
        CropPanel.lambda$activate$3$CropPanel(this.f$0, view);
    }
}
