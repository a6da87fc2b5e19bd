/*
 * Runnable that, when run, hands the PhotoListActivity and the raw List given at construction to a
 * static PhotoListActivity method. The List reference is stored as passed.
 */
package com.prilaren.album.activity;

import java.util.List;

public final class PhotoListDataRunnable implements Runnable {

    private final PhotoListActivity activity;

    private final List list;

    public PhotoListDataRunnable(PhotoListActivity photoListActivity, List list) {
        this.activity = photoListActivity;
        this.list = list;
    }

    @Override
    public final void run() {
        PhotoListActivity._lambda$OvZa63wKT587KN97AGNLrYHll7A(this.activity, this.list);
    }
}
