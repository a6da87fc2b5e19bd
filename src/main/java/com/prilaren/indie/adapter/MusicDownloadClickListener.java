/*
 * Forwards a click to LibMusicAdapter.MusicViewHolder.handleDownloadClick, passing the holder,
 * LibMusic and int captured at construction, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusic;

public final class MusicDownloadClickListener implements View.OnClickListener {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;
    private final int i;

    public MusicDownloadClickListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic, int i) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // Unlike MusicDownloadIconClickListener, this listener also passes the int.
        LibMusicAdapter.MusicViewHolder.handleDownloadClick(this.musicViewHolder, this.libMusic, this.i, view);
    }
}
