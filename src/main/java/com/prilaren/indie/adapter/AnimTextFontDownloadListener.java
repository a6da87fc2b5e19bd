/*
 * Relays download progress reports to AnimTextFontAdapter.FontViewHolder.handleDownloadChanged,
 * putting the holder and int captured at construction ahead of the string, current, total and
 * state.
 */
package com.prilaren.indie.adapter;

import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

public final class AnimTextFontDownloadListener implements DownloadManager.ProgressListener {
    private final AnimTextFontAdapter.FontViewHolder fontViewHolder;
    private final int i;

    public AnimTextFontDownloadListener(AnimTextFontAdapter.FontViewHolder fontViewHolder, int i) {
        this.fontViewHolder = fontViewHolder;
        this.i = i;
    }

    @Override
    public final void update(String str, long current, long total, DownloadState downloadState) {
        // No state is filtered and no ratio is computed here; every report reaches the handler
        // exactly as received.
        AnimTextFontAdapter.FontViewHolder.handleDownloadChanged(this.fontViewHolder, this.i, str, current, total, downloadState);
    }
}
