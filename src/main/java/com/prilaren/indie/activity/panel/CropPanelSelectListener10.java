/*
 * Item select listener that casts the selected object to BgImage and passes it, with its position
 * and the bound panel, to CropPanel.lambda$loadBgImage$20$CropPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.BgImage;

public final /* synthetic */ class CropPanelSelectListener10 implements OnItemSelectListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelSelectListener10(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        CropPanel.lambda$loadBgImage$20$CropPanel(this.f$0, i, (BgImage) obj);
    }
}
