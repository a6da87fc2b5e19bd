/*
 * Forwards a click to LibMusicAdapter.MusicViewHolder.handleFavoriteClick with the holder,
 * LibMusic and int captured at construction, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusic;

public final class MusicFavoriteClickListener implements View.OnClickListener {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;
    private final int i;

    public MusicFavoriteClickListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic, int i) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // It captures the same values as the play and download listeners; only the target handler
        // differs.
        LibMusicAdapter.MusicViewHolder.handleFavoriteClick(this.musicViewHolder, this.libMusic, this.i, view);
    }
}
