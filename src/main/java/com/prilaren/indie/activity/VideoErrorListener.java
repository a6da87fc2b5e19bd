/*
 * A single shared, stateless MediaPlayer error listener, reachable only through INSTANCE, that
 * forwards the player and both error codes to the static SplashActivity.onVideoError and returns
 * its boolean.
 */
package com.prilaren.indie.activity;

import android.media.MediaPlayer;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public static final VideoErrorListener INSTANCE = new VideoErrorListener();

    private VideoErrorListener() {
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return SplashActivity.onVideoError(mediaPlayer, what, extra);
    }
}
