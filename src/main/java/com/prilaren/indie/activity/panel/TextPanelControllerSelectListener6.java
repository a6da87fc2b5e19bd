/*
 * Item select listener that casts the selected object to AnimTextColor and passes it, with its
 * position and the bound controller, to
 * TextPanelController.lambda$onSelectTextColor$9$TextPanelController.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.AnimTextColor;

public final /* synthetic */ class TextPanelControllerSelectListener6 implements OnItemSelectListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerSelectListener6(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException before the controller
        // is reached. Null passes the cast.
        TextPanelController.lambda$onSelectTextColor$9$TextPanelController(this.f$0, i, (AnimTextColor) obj);
    }
}
