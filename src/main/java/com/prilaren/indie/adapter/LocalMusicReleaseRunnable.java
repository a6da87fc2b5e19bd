/*
 * Captures a MediaPlayer and, when run, passes it to the static LocalMusicAdapter.runRelease; no
 * adapter or holder is involved.
 */
package com.prilaren.indie.adapter;

import android.media.MediaPlayer;

public final class LocalMusicReleaseRunnable implements Runnable {
    private final MediaPlayer mediaPlayer;

    public LocalMusicReleaseRunnable(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        LocalMusicAdapter.runRelease(this.mediaPlayer);
    }
}
