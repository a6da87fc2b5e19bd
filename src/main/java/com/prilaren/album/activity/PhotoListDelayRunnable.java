/*
 * Runnable that, when run, passes the PhotoListActivity captured at construction to a static
 * PhotoListActivity method.
 */
package com.prilaren.album.activity;

public final class PhotoListDelayRunnable implements Runnable {

    private final PhotoListActivity activity;

    public PhotoListDelayRunnable(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void run() {
        PhotoListActivity._lambda$BnhWJGpcZaFlAEh_ETUn1BY1C0o(this.activity);
    }
}
