/*
 * Ratio click listener that passes the click position and Ratio, with the bound panel, to
 * CropPanel.lambda$activate$22$CropPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.RatioAdapter.OnRatioClickListener;
import com.prilaren.indie.adapter.RatioAdapter.Ratio;

public final /* synthetic */ class CropPanelRatioClickListener11 implements OnRatioClickListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelRatioClickListener11(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final boolean onClickRatio(int i, Ratio ratio) {
        // The boolean from the called method is returned unchanged to whoever invoked
        // onClickRatio.
        return CropPanel.lambda$activate$22$CropPanel(this.f$0, i, ratio);
    }
}
