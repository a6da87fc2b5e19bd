/*
 * Runnable that, when run, passes the PhotoListActivity captured at construction to a static
 * PhotoListActivity method.
 */
package com.prilaren.album.activity;

public final class PhotoListUpdateRunnable implements Runnable {

    private final PhotoListActivity activity;

    public PhotoListUpdateRunnable(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void run() {
        PhotoListActivity._lambda$7i1euNAyqYSYXzr2oImIhFEvGZc(this.activity);
    }
}
