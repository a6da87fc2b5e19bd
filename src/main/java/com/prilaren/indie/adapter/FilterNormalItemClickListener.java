/*
 * Forwards a click to FilterAdapter.NormalItemHolder.handleItemClick with the holder, Filter and
 * int captured at construction, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.Filter;

public final class FilterNormalItemClickListener implements View.OnClickListener {
    private final FilterAdapter.NormalItemHolder normalItemHolder;
    private final Filter filter;
    private final int i;

    public FilterNormalItemClickListener(FilterAdapter.NormalItemHolder normalItemHolder, Filter filter, int i) {
        this.normalItemHolder = normalItemHolder;
        this.filter = filter;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // The Filter is the construction-time instance and is not read again from the adapter on
        // click.
        FilterAdapter.NormalItemHolder.handleItemClick(this.normalItemHolder, this.filter, this.i, view);
    }
}
