/*
 * Relays each download progress report to FilterAdapter.handleDownloadUpdate, placing the adapter
 * and int captured at construction before the string, current, total and state.
 */
package com.prilaren.indie.adapter;

import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

public final class FilterDownloadListener implements DownloadManager.ProgressListener {
    private final FilterAdapter filterAdapter;
    private final int i;

    public FilterDownloadListener(FilterAdapter filterAdapter, int i) {
        this.filterAdapter = filterAdapter;
        this.i = i;
    }

    @Override
    public final void update(String str, long current, long total, DownloadState downloadState) {
        // Reports are forwarded unfiltered, whatever their state or counts.
        FilterAdapter.handleDownloadUpdate(this.filterAdapter, this.i, str, current, total, downloadState);
    }
}
