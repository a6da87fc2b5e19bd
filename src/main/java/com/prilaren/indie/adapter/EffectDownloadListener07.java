/*
 * Relays download progress to EffectAdapter.handleDownload07, putting the adapter and int captured
 * at construction ahead of the string, current, total and state.
 */
package com.prilaren.indie.adapter;

import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

public final class EffectDownloadListener07 implements DownloadManager.ProgressListener {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectDownloadListener07(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void update(String str, long current, long total, DownloadState downloadState) {
        // Every report is passed on as received, whatever its state, with no filtering done here.
        EffectAdapter.handleDownload07(this.effectAdapter, this.i, str, current, total, downloadState);
    }
}
