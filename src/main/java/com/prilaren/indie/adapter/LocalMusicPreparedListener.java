/*
 * Hands MediaPlayer's prepared callback, which Android fires once a player is ready for playback,
 * to LocalMusicAdapter.LocalMusicHolder.handlePrepared along with the captured holder.
 */
package com.prilaren.indie.adapter;

import android.media.MediaPlayer;

public final class LocalMusicPreparedListener implements MediaPlayer.OnPreparedListener {
    private final LocalMusicAdapter.LocalMusicHolder localMusicHolder;

    public LocalMusicPreparedListener(LocalMusicAdapter.LocalMusicHolder localMusicHolder) {
        this.localMusicHolder = localMusicHolder;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        LocalMusicAdapter.LocalMusicHolder.handlePrepared(this.localMusicHolder, player);
    }
}
