/*
 * Forwards a click to BgBlurAdapter.BlurViewHolder.handleItemClick, passing the holder, int and
 * BgBlur fixed at construction, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.BgBlur;

public final class BgBlurClickListener implements View.OnClickListener {
    private final BgBlurAdapter.BlurViewHolder blurViewHolder;
    private final int i;
    private final BgBlur bgBlur;

    public BgBlurClickListener(BgBlurAdapter.BlurViewHolder blurViewHolder, int i, BgBlur bgBlur) {
        this.blurViewHolder = blurViewHolder;
        this.i = i;
        this.bgBlur = bgBlur;
    }

    @Override
    public final void onClick(View view) {
        // The arguments keep the constructor's order, with the int before the BgBlur.
        BgBlurAdapter.BlurViewHolder.handleItemClick(this.blurViewHolder, this.i, this.bgBlur, view);
    }
}
