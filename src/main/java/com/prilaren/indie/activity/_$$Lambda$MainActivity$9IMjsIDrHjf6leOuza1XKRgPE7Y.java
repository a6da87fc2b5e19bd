/*
 * Adapts a ModeMenuView menu-item click to MainActivity: each clickMenuItem call forwards the held
 * activity and the clicked item's string to a static handler.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.view.ModeMenuView;

public final /* synthetic */ class _$$Lambda$MainActivity$9IMjsIDrHjf6leOuza1XKRgPE7Y implements ModeMenuView.MenuItemClickListener {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$9IMjsIDrHjf6leOuza1XKRgPE7Y(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void clickMenuItem(String str) {
        MainActivity._lambda$9IMjsIDrHjf6leOuza1XKRgPE7Y(this.f$0, str);
    }
}
