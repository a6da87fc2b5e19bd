/*
 * Forwards a click to RatioAdapter.RatioViewHolder.handleItemClick, passing the holder, int and
 * RatioAdapter.Ratio captured at construction, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class RatioClickListener implements View.OnClickListener {
    private final RatioAdapter.RatioViewHolder ratioViewHolder;
    private final int i;
    private final RatioAdapter.Ratio ratio;

    public RatioClickListener(RatioAdapter.RatioViewHolder ratioViewHolder, int i, RatioAdapter.Ratio ratio) {
        this.ratioViewHolder = ratioViewHolder;
        this.i = i;
        this.ratio = ratio;
    }

    @Override
    public final void onClick(View view) {
        // The values keep the constructor's order, with the int before the Ratio.
        RatioAdapter.RatioViewHolder.handleItemClick(this.ratioViewHolder, this.i, this.ratio, view);
    }
}
