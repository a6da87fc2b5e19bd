/*
 * Listens for a MediaPlayer becoming prepared and passes that player, with the SaveActivity stored
 * at construction, to the static SaveActivity.onPlayerPrepared.
 */
package com.prilaren.indie.activity;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    private final SaveActivity activity;

    public PlayerPreparedListener(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        SaveActivity.onPlayerPrepared(this.activity, mediaPlayer);
    }
}
