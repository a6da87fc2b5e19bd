/*
 * Defers a call to AudioOfVideoActivity.handleMusic. It keeps the activity and the LibMusic given
 * at construction and forwards both each time it is run.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.LibMusic;

public final class AudioOfVideoMusicRunnable implements Runnable {
    private final AudioOfVideoActivity activity;
    private final LibMusic music;

    public AudioOfVideoMusicRunnable(AudioOfVideoActivity activity, LibMusic music) {
        this.activity = activity;
        this.music = music;
    }

    @Override
    public final void run() {
        AudioOfVideoActivity.handleMusic(activity, music);
    }
}
