/*
 * Wraps a call to MusicPagerAdapter.runStopCurrentPage, with the captured adapter, as a Runnable
 * that carries no other state.
 */
package com.prilaren.indie.adapter;

public final class MusicPagerStopRunnable implements Runnable {
    private final MusicPagerAdapter musicPagerAdapter;

    public MusicPagerStopRunnable(MusicPagerAdapter musicPagerAdapter) {
        this.musicPagerAdapter = musicPagerAdapter;
    }

    @Override
    public final void run() {
        MusicPagerAdapter.runStopCurrentPage(this.musicPagerAdapter);
    }
}
