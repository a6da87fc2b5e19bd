/*
 * Relays download progress to LibMusicAdapter.MusicViewHolder.handleDownloadProgress, putting the
 * holder, LibMusic and int captured at construction ahead of the string, current, total and state.
 */
package com.prilaren.indie.adapter;

import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

public final class MusicDownloadProgressListener implements DownloadManager.ProgressListener {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;
    private final int i;

    public MusicDownloadProgressListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic, int i) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
        this.i = i;
    }

    @Override
    public final void update(String str, long current, long total, DownloadState downloadState) {
        // Every report is forwarded as received, and because the LibMusic is fixed at
        // construction, the listener keeps reporting for that same item even after its holder
        // shows another.
        LibMusicAdapter.MusicViewHolder.handleDownloadProgress(this.musicViewHolder, this.libMusic, this.i, str, current, total, downloadState);
    }
}
