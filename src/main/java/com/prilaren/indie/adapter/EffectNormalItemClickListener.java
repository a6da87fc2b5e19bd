/*
 * Forwards a click to EffectAdapter.NormalItemHolder.handleItemClick, passing the holder, Effect
 * and int captured at construction, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.Effect;

public final class EffectNormalItemClickListener implements View.OnClickListener {
    private final EffectAdapter.NormalItemHolder normalItemHolder;
    private final Effect effect;
    private final int i;

    public EffectNormalItemClickListener(EffectAdapter.NormalItemHolder normalItemHolder, Effect effect, int i) {
        this.normalItemHolder = normalItemHolder;
        this.effect = effect;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // The Effect comes before the int, the same order as in the constructor, and both are
        // fixed once the listener is built.
        EffectAdapter.NormalItemHolder.handleItemClick(this.normalItemHolder, this.effect, this.i, view);
    }
}
