/*
 * Forwards a click to FilterAdapter.ReturnHolder.handleReturnClick with the captured holder and
 * the clicked view; nothing else is carried.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class FilterReturnClickListener implements View.OnClickListener {
    private final FilterAdapter.ReturnHolder returnHolder;

    public FilterReturnClickListener(FilterAdapter.ReturnHolder returnHolder) {
        this.returnHolder = returnHolder;
    }

    @Override
    public final void onClick(View view) {
        FilterAdapter.ReturnHolder.handleReturnClick(this.returnHolder, view);
    }
}
