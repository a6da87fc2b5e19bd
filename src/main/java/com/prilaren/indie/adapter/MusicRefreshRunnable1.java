/*
 * Defers a call to LibMusicAdapter.MusicViewHolder.runRefreshItem with the captured holder and
 * int; MusicRefreshRunnable2 targets runRefreshItemLater instead.
 */
package com.prilaren.indie.adapter;

public final class MusicRefreshRunnable1 implements Runnable {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final int i;

    public MusicRefreshRunnable1(LibMusicAdapter.MusicViewHolder musicViewHolder, int i) {
        this.musicViewHolder = musicViewHolder;
        this.i = i;
    }

    @Override
    public final void run() {
        LibMusicAdapter.MusicViewHolder.runRefreshItem(this.musicViewHolder, this.i);
    }
}
