/*
 * Forwards a click to AnimTextFontAdapter.FontViewHolder.handleItemClick, passing the captured
 * holder, AnimTextFont and int, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.AnimTextFont;

public final class AnimTextFontClickListener implements View.OnClickListener {
    private final AnimTextFontAdapter.FontViewHolder fontViewHolder;
    private final AnimTextFont animTextFont;
    private final int i;

    public AnimTextFontClickListener(AnimTextFontAdapter.FontViewHolder fontViewHolder, AnimTextFont animTextFont, int i) {
        this.fontViewHolder = fontViewHolder;
        this.animTextFont = animTextFont;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // The values are fixed at construction, so a recycled holder still reports the font and
        // int this listener was built with.
        AnimTextFontAdapter.FontViewHolder.handleItemClick(this.fontViewHolder, this.animTextFont, this.i, view);
    }
}
