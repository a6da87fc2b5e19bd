/*
 * Item select listener that casts the selected object to Category and passes it, with its position
 * and the bound panel, to EditListPanel.lambda$activate$1$EditListPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.Category;

public final /* synthetic */ class EditListPanelSelectListener1 implements OnItemSelectListener {
    private final /* synthetic */ EditListPanel f$0;

    public /* synthetic */ EditListPanelSelectListener1(EditListPanel editListPanel) {
        this.f$0 = editListPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        EditListPanel.lambda$activate$1$EditListPanel(this.f$0, i, (Category) obj);
    }
}
