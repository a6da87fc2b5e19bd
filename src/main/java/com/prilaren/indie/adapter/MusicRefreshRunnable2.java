/*
 * Defers a call to LibMusicAdapter.MusicViewHolder.runRefreshItemLater with the captured holder
 * and int; MusicRefreshRunnable1 is identical except that it calls runRefreshItem.
 */
package com.prilaren.indie.adapter;

public final class MusicRefreshRunnable2 implements Runnable {
    private final LibMusicAdapter.MusicViewHolder musicViewHolder;
    private final int i;

    public MusicRefreshRunnable2(LibMusicAdapter.MusicViewHolder musicViewHolder, int i) {
        this.musicViewHolder = musicViewHolder;
        this.i = i;
    }

    @Override
    public final void run() {
        LibMusicAdapter.MusicViewHolder.runRefreshItemLater(this.musicViewHolder, this.i);
    }
}
