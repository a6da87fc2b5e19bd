/*
 * Relays each download progress report to BgImageAdapter.ImageViewHolder.handleDownloadProgress,
 * adding the holder and int captured at construction ahead of the string, current, total and
 * state.
 */
package com.prilaren.indie.adapter;

import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

public final class BgImageDownloadListener implements DownloadManager.ProgressListener {
    private final BgImageAdapter.ImageViewHolder imageViewHolder;
    private final int i;

    public BgImageDownloadListener(BgImageAdapter.ImageViewHolder imageViewHolder, int i) {
        this.imageViewHolder = imageViewHolder;
        this.i = i;
    }

    @Override
    public final void update(String str, long current, long total, DownloadState downloadState) {
        // Reports pass through unaltered, with no check of the state or of a zero total.
        BgImageAdapter.ImageViewHolder.handleDownloadProgress(this.imageViewHolder, this.i, str, current, total, downloadState);
    }
}
