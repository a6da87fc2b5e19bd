/*
 * A single shared, stateless listener, reachable only through INSTANCE, that forwards each
 * MediaPlayer size change with its width and height to the static SaveActivity.onVideoSizeChanged.
 */
package com.prilaren.indie.activity;

import android.media.MediaPlayer;

public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    public static final VideoSizeChangedListener INSTANCE = new VideoSizeChangedListener();

    private VideoSizeChangedListener() {
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        SaveActivity.onVideoSizeChanged(mediaPlayer, width, height);
    }
}
