/*
 * Item select listener that casts the selected object to BgColor and passes it, with its position
 * and the bound panel, to CropPanel.lambda$loadBgColor$29$CropPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.BgColor;

public final /* synthetic */ class CropPanelSelectListener16 implements OnItemSelectListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelSelectListener16(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        CropPanel.lambda$loadBgColor$29$CropPanel(this.f$0, i, (BgColor) obj);
    }
}
