/*
 * Wraps a call to MusicPagerAdapter.runPollProgress, with the captured adapter, as a Runnable that
 * carries no other state.
 */
package com.prilaren.indie.adapter;

public final class MusicPagerPollRunnable implements Runnable {
    private final MusicPagerAdapter musicPagerAdapter;

    public MusicPagerPollRunnable(MusicPagerAdapter musicPagerAdapter) {
        this.musicPagerAdapter = musicPagerAdapter;
    }

    @Override
    public final void run() {
        MusicPagerAdapter.runPollProgress(this.musicPagerAdapter);
    }
}
