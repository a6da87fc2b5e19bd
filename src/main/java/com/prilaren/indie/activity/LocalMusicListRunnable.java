/*
 * Holds a raw List and, when run, hands that same list reference and the activity to
 * LocalMusicActivity.handleList. The list is not copied, so changes made to it before then are
 * seen.
 */
package com.prilaren.indie.activity;

import java.util.List;

public final class LocalMusicListRunnable implements Runnable {
    private final LocalMusicActivity activity;
    private final List list;

    public LocalMusicListRunnable(LocalMusicActivity localMusicActivity, List list) {
        this.activity = localMusicActivity;
        this.list = list;
    }

    @Override
    public final void run() {
        LocalMusicActivity.handleList(activity, list);
    }
}
