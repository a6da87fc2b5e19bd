/*
 * Forwards a click to BgColorAdapter.ColorViewHolder.handleItemClick, passing the holder, int and
 * BgColor fixed at construction, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.BgColor;

public final class BgColorClickListener implements View.OnClickListener {
    private final BgColorAdapter.ColorViewHolder colorViewHolder;
    private final int i;
    private final BgColor bgColor;

    public BgColorClickListener(BgColorAdapter.ColorViewHolder colorViewHolder, int i, BgColor bgColor) {
        this.colorViewHolder = colorViewHolder;
        this.i = i;
        this.bgColor = bgColor;
    }

    @Override
    public final void onClick(View view) {
        // The BgColor is the instance captured at construction, not one read from the adapter at
        // click time.
        BgColorAdapter.ColorViewHolder.handleItemClick(this.colorViewHolder, this.i, this.bgColor, view);
    }
}
