/*
 * Forwards a click to LibMusicAdapter.MusicViewHolder.handlePlayClick, passing the holder,
 * LibMusic and int fixed at construction, plus the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusic;

public final class MusicPlayClickListener implements View.OnClickListener {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;
    private final int i;

    public MusicPlayClickListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic, int i) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // The values are final, so a holder rebound to another item needs a new listener for
        // clicks to report it.
        LibMusicAdapter.MusicViewHolder.handlePlayClick(this.musicViewHolder, this.libMusic, this.i, view);
    }
}
