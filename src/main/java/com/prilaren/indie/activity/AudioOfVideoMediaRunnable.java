/*
 * Holds an AudioOfVideoActivity and a GalleryMedia so that AudioOfVideoActivity.handleMedia can be
 * called later with exactly those two references, by whichever executor or handler runs this
 * Runnable.
 */
package com.prilaren.indie.activity;

import com.prilaren.album.bean.GalleryMedia;

public final class AudioOfVideoMediaRunnable implements Runnable {
    private final AudioOfVideoActivity activity;
    private final GalleryMedia media;

    public AudioOfVideoMediaRunnable(AudioOfVideoActivity audioOfVideoActivity, GalleryMedia galleryMedia) {
        this.activity = audioOfVideoActivity;
        this.media = galleryMedia;
    }

    @Override
    public final void run() {
        AudioOfVideoActivity.handleMedia(activity, media);
    }
}
