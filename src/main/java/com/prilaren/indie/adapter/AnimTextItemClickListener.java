/*
 * Forwards a click on an animated-text item to AnimTextAdapter.ViewItemHolder.handleItemClick with
 * the holder, AnimTextBean and int captured at construction, plus the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.AnimTextBean;

public final class AnimTextItemClickListener implements View.OnClickListener {
    private final AnimTextAdapter.ViewItemHolder viewItemHolder;
    private final AnimTextBean animTextBean;
    private final int i;

    public AnimTextItemClickListener(AnimTextAdapter.ViewItemHolder viewItemHolder, AnimTextBean animTextBean, int i) {
        this.viewItemHolder = viewItemHolder;
        this.animTextBean = animTextBean;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // Because these values are final, a holder showing new data needs a new listener for
        // clicks to report that data.
        AnimTextAdapter.ViewItemHolder.handleItemClick(this.viewItemHolder, this.animTextBean, this.i, view);
    }
}
