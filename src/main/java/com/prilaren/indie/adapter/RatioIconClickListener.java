/*
 * Forwards a click to RatioAdapter2.RatioHolder.handleItemClick with the captured holder, int and
 * float, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class RatioIconClickListener implements View.OnClickListener {
    private final RatioAdapter2.RatioHolder ratioHolder;
    private final int i;
    private final float f;

    public RatioIconClickListener(RatioAdapter2.RatioHolder ratioHolder, int i, float f) {
        this.ratioHolder = ratioHolder;
        this.i = i;
        this.f = f;
    }

    @Override
    public final void onClick(View view) {
        // Unlike RatioClickListener, this listener passes a float instead of a Ratio object.
        RatioAdapter2.RatioHolder.handleItemClick(this.ratioHolder, this.i, this.f, view);
    }
}
