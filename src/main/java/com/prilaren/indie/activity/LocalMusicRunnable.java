/*
 * Defers LocalMusicActivity.runTask, storing only the activity and handing it over when the
 * Runnable executes.
 */
package com.prilaren.indie.activity;

public final class LocalMusicRunnable implements Runnable{

    private final LocalMusicActivity activity;

    public LocalMusicRunnable(LocalMusicActivity localMusicActivity) {
        this.activity = localMusicActivity;
    }

    @Override
    public final void run() {
        LocalMusicActivity.runTask(activity);
    }
}
