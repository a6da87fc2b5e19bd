/*
 * Forwards a click to AnimTextColorAdapter.ColorViewHolder.handleItemClick with the holder, int
 * and AnimTextColor captured at construction, followed by the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.AnimTextColor;

public final class AnimTextColorClickListener implements View.OnClickListener {
    private final AnimTextColorAdapter.ColorViewHolder colorViewHolder;
    private final int i;
    private final AnimTextColor animTextColor;

    public AnimTextColorClickListener(AnimTextColorAdapter.ColorViewHolder colorViewHolder, int i, AnimTextColor animTextColor) {
        this.colorViewHolder = colorViewHolder;
        this.i = i;
        this.animTextColor = animTextColor;
    }

    @Override
    public final void onClick(View view) {
        // The fields are final, so the call uses construction-time values even if the holder has
        // since been rebound to other data.
        AnimTextColorAdapter.ColorViewHolder.handleItemClick(this.colorViewHolder, this.i, this.animTextColor, view);
    }
}
