/*
 * Runnable that holds a PhotoListActivity$7 instance, a View and a GalleryMedia from construction.
 * When run, it passes all three unchanged to a static method on PhotoListActivity$7, so the values
 * seen are those present when it was created.
 */
package com.prilaren.album.activity;

import android.view.View;

import com.prilaren.album.bean.GalleryMedia;

public final class PhotoListItemRunnable implements Runnable {

    private final PhotoListActivity$7 outer;

    private final View view;

    private final GalleryMedia media;

    public PhotoListItemRunnable(PhotoListActivity$7 outer, View view, GalleryMedia galleryMedia) {
        this.outer = outer;
        this.view = view;
        this.media = galleryMedia;
    }

    @Override
    public final void run() {
        PhotoListActivity$7._lambda$p4eFUsHSax0p41Pu5RiTQVmz6aY(this.outer, this.view, this.media);
    }
}
