/*
 * Item select listener that casts the selected object to BgBlur and passes it, with its position
 * and the bound panel, to CropPanel.lambda$activate$1$CropPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.BgBlur;

public final /* synthetic */ class CropPanelSelectListener1 implements OnItemSelectListener {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelSelectListener1(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        CropPanel.lambda$activate$1$CropPanel(this.f$0, i, (BgBlur) obj);
    }
}
