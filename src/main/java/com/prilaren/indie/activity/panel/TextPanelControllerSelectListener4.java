/*
 * Item select listener that casts the selected object to AnimTextBean and passes it, with its
 * position and the bound controller, to
 * TextPanelController.lambda$onCheckTextAnim$5$TextPanelController.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.SelectableAdapter.OnItemSelectListener;
import com.prilaren.indie.bean.AnimTextBean;

public final /* synthetic */ class TextPanelControllerSelectListener4 implements OnItemSelectListener {
    private final /* synthetic */ TextPanelController f$0;

    public /* synthetic */ TextPanelControllerSelectListener4(TextPanelController textPanelController) {
        this.f$0 = textPanelController;
    }

    @Override
    public final void onSelect(int i, Object obj) {
        // An object of any other type fails the cast with ClassCastException before the controller
        // is reached. Null passes the cast.
        TextPanelController.lambda$onCheckTextAnim$5$TextPanelController(this.f$0, i, (AnimTextBean) obj);
    }
}
