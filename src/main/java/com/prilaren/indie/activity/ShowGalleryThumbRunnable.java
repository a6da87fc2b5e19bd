/*
 * Carries a MainActivity and a LocalMedia fixed at construction and, when run, passes both to the
 * static MainActivity.showGalleryThumb, so every run reuses that same media.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.LocalMedia;

public final class ShowGalleryThumbRunnable implements Runnable {
    private final MainActivity activity;
    private final LocalMedia media;

    public ShowGalleryThumbRunnable(MainActivity mainActivity, LocalMedia localMedia) {
        this.activity = mainActivity;
        this.media = localMedia;
    }

    @Override
    public final void run() {
        MainActivity.showGalleryThumb(this.activity, this.media);
    }
}
