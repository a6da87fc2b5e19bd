/*
 * Defers a call to FilterAdapter.runRefresh, with the captured adapter and int, as a Runnable for
 * later execution.
 */
package com.prilaren.indie.adapter;

public final class FilterRefreshRunnable implements Runnable {
    private final FilterAdapter filterAdapter;
    private final int i;

    public FilterRefreshRunnable(FilterAdapter filterAdapter, int i) {
        this.filterAdapter = filterAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        FilterAdapter.runRefresh(this.filterAdapter, this.i);
    }
}
