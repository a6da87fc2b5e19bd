/*
 * Forwards a click to LibMusicAdapter.MusicViewHolder.handleDownloadIconClick with the captured
 * holder and LibMusic, plus the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusic;

public final class MusicDownloadIconClickListener implements View.OnClickListener {
    /**
     * No int is held here, so the handler receives only the holder, the LibMusic and the view.
     */
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;

    public MusicDownloadIconClickListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
    }

    @Override
    public final void onClick(View view) {
        LibMusicAdapter.MusicViewHolder.handleDownloadIconClick(this.musicViewHolder, this.libMusic, view);
    }
}
