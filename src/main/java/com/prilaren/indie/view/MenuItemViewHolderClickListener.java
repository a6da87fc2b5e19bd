/*
 * Click listener that pairs a ModeMenuView.MenuItemViewHolder with an int position fixed at
 * construction; each click forwards the holder, that position and the clicked View to
 * handleItemClick.
 */
package com.prilaren.indie.view;

import android.view.View;

public final class MenuItemViewHolderClickListener implements View.OnClickListener {
    private final int position;
    private final ModeMenuView.MenuItemViewHolder holder;

    public MenuItemViewHolderClickListener(ModeMenuView.MenuItemViewHolder menuItemViewHolder, int i) {
        this.holder = menuItemViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ModeMenuView.MenuItemViewHolder.handleItemClick(this.holder, this.position, view);
    }
}
