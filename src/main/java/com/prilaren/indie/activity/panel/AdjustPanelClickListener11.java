/*
 * Click listener that sends each click to
 * AdjustPanel.lambda$onCheckFxStickerCategory$6$AdjustPanel, with the bound panel and the clicked
 * view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class AdjustPanelClickListener11 implements View.OnClickListener {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelClickListener11(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed through unchanged as the second argument.
        AdjustPanel.lambda$onCheckFxStickerCategory$6$AdjustPanel(this.f$0, view);
    }
}
