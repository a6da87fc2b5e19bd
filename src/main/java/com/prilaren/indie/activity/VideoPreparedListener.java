/*
 * Listens for a MediaPlayer becoming prepared and passes that player, with the SplashActivity
 * stored at construction, to the static SplashActivity.onVideoPrepared.
 */
package com.prilaren.indie.activity;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final SplashActivity activity;

    public VideoPreparedListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        SplashActivity.onVideoPrepared(this.activity, mediaPlayer);
    }
}
