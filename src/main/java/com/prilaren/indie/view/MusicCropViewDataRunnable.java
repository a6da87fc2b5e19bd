/*
 * Runnable that keeps a MusicCropView and a short array reference, then hands both to
 * MusicCropView.applyMusicData when run, so writes to the array before then are seen.
 */
package com.prilaren.indie.view;

public final class MusicCropViewDataRunnable implements Runnable {
    private final short[] data;
    private final MusicCropView view;

    public MusicCropViewDataRunnable(MusicCropView musicCropView, short[] sArr) {
        this.view = musicCropView;
        this.data = sArr;
    }

    @Override
    public final void run() {
        MusicCropView.applyMusicData(this.view, this.data);
    }
}
