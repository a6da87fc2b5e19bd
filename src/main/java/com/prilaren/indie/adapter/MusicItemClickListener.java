/*
 * Forwards a click to LibMusicAdapter.MusicViewHolder.handleItemClick with the captured holder,
 * LibMusic, int and a captured View, followed by the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusic;

public final class MusicItemClickListener implements View.OnClickListener {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final LibMusic libMusic;
    private final int i;
    private final View view;

    public MusicItemClickListener(LibMusicAdapter.MusicViewHolder musicViewHolder, LibMusic libMusic, int i, View view) {
        this.musicViewHolder = musicViewHolder;
        this.libMusic = libMusic;
        this.i = i;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // The parameter shadows the field: this.view is the construction-time View and view is the
        // clicked one, and both are passed.
        LibMusicAdapter.MusicViewHolder.handleItemClick(this.musicViewHolder, this.libMusic, this.i, this.view, view);
    }
}
