/*
 * Passes MediaPlayer's prepared callback to MusicPagerAdapter.handlePrepared, adding the adapter,
 * float and int captured at construction ahead of the prepared player.
 */
package com.prilaren.indie.adapter;

import android.media.MediaPlayer;

public final class MusicPagerPreparedListener implements MediaPlayer.OnPreparedListener {
    private final MusicPagerAdapter musicPagerAdapter;
    private final float f;
    private final int i;

    public MusicPagerPreparedListener(MusicPagerAdapter musicPagerAdapter, float f, int i) {
        this.musicPagerAdapter = musicPagerAdapter;
        this.f = f;
        this.i = i;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // The captured values come first and the player comes last.
        MusicPagerAdapter.handlePrepared(this.musicPagerAdapter, this.f, this.i, player);
    }
}
