/*
 * Item select listener that casts the selected object to Category and passes it, with its position
 * and the bound panel, to AdjustPanel.lambda$onCheckFilterCategory$1$AdjustPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.Category;

public final /* synthetic */ class AdjustPanelSelectListener16 implements OnItemSelectListener {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelSelectListener16(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException before the panel is
        // reached. Null passes the cast.
        AdjustPanel.lambda$onCheckFilterCategory$1$AdjustPanel(this.f$0, i, (Category) obj);
    }
}
