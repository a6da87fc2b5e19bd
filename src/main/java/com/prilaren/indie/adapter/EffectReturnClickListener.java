/*
 * Forwards a click to EffectAdapter.ReturnItemHolder.handleReturnClick with the captured holder
 * and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class EffectReturnClickListener implements View.OnClickListener {
    /**
     * Only the holder is captured; no int or bean goes with the call.
     */
    private final EffectAdapter.ReturnItemHolder returnItemHolder;

    public EffectReturnClickListener(EffectAdapter.ReturnItemHolder returnItemHolder) {
        this.returnItemHolder = returnItemHolder;
    }

    @Override
    public final void onClick(View view) {
        EffectAdapter.ReturnItemHolder.handleReturnClick(this.returnItemHolder, view);
    }
}
