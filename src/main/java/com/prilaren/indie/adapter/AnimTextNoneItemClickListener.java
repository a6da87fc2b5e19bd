/*
 * Forwards a click to AnimTextAdapter.NoneItemHolder.handleNoneItemClick with the captured holder
 * and int, plus the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class AnimTextNoneItemClickListener implements View.OnClickListener {
    private final AnimTextAdapter.NoneItemHolder noneItemHolder;
    private final int i;

    public AnimTextNoneItemClickListener(AnimTextAdapter.NoneItemHolder noneItemHolder, int i) {
        this.noneItemHolder = noneItemHolder;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // No bean is passed, unlike the item listener.
        AnimTextAdapter.NoneItemHolder.handleNoneItemClick(this.noneItemHolder, this.i, view);
    }
}
