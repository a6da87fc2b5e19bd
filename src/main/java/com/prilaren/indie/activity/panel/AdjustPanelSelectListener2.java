/*
 * Item select listener that casts the selected object to Filter and passes it, with its position
 * and the bound panel, to AdjustPanel.lambda$applyFilter$21$AdjustPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.Filter;

public final /* synthetic */ class AdjustPanelSelectListener2 implements OnItemSelectListener {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelSelectListener2(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        AdjustPanel.lambda$applyFilter$21$AdjustPanel(this.f$0, i, (Filter) obj);
    }
}
