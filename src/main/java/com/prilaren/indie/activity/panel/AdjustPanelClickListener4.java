/*
 * Click listener that sends each click to AdjustPanel.lambda$initFilter$4$AdjustPanel, passing the
 * panel bound at construction and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class AdjustPanelClickListener4 implements View.OnClickListener {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelClickListener4(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void onClick(View view) {
        AdjustPanel.lambda$initFilter$4$AdjustPanel(this.f$0, view);
    }
}
