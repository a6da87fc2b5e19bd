/*
 * Forwards a click to FilterAdapter.NoneHolder.handleNoneClick, passing the holder and int fixed
 * at construction, plus the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class FilterNoneClickListener implements View.OnClickListener {
    private final FilterAdapter.NoneHolder noneHolder;
    private final int i;

    public FilterNoneClickListener(FilterAdapter.NoneHolder noneHolder, int i) {
        this.noneHolder = noneHolder;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        FilterAdapter.NoneHolder.handleNoneClick(this.noneHolder, this.i, view);
    }
}
