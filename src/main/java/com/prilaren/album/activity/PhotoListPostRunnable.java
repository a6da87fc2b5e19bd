/*
 * Runnable that, when run, passes the PhotoListActivity captured at construction to a static
 * PhotoListActivity method.
 */
package com.prilaren.album.activity;

public final class PhotoListPostRunnable implements Runnable {

    private final PhotoListActivity activity;

    public PhotoListPostRunnable(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void run() {
        PhotoListActivity._lambda$HgxpObeq_8vGjAxs3JNA_bubGUU(this.activity);
    }
}
