/*
 * Forwards a click to EffectAdapter.NoneItemHolder.handleNoneClick with the captured holder and
 * int, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class EffectNoneClickListener implements View.OnClickListener {
    private final EffectAdapter.NoneItemHolder noneItemHolder;
    private final int i;

    public EffectNoneClickListener(EffectAdapter.NoneItemHolder noneItemHolder, int i) {
        this.noneItemHolder = noneItemHolder;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // Unlike EffectNormalItemClickListener, no Effect is passed.
        EffectAdapter.NoneItemHolder.handleNoneClick(this.noneItemHolder, this.i, view);
    }
}
