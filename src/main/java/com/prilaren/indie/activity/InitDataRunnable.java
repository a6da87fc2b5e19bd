/*
 * Running it calls the static MusicActivity.initData for the MusicActivity held since
 * construction, with no other arguments.
 */
package com.prilaren.indie.activity;

public final class InitDataRunnable implements Runnable {
    private final MusicActivity activity;

    public InitDataRunnable(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public final void run() {
        MusicActivity.initData(this.activity);
    }
}
