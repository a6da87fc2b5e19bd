/*
 * Item select listener that casts the selected object to Category and passes it, with its position
 * and the bound panel, to EditListPanel.lambda$onCheckFxStickerCategory$4$EditListPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.Category;

public final /* synthetic */ class EditListPanelSelectListener11 implements OnItemSelectListener {
    private final /* synthetic */ EditListPanel f$0;

    public /* synthetic */ EditListPanelSelectListener11(EditListPanel editListPanel) {
        this.f$0 = editListPanel;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException. Null passes the
        // cast.
        EditListPanel.lambda$onCheckFxStickerCategory$4$EditListPanel(this.f$0, i, (Category) obj);
    }
}
