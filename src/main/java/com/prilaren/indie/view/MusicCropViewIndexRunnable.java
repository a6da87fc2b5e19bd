/*
 * Runnable that fixes a MusicCropView and an int index at construction and passes both to
 * MusicCropView.runIndexTask when run.
 */
package com.prilaren.indie.view;

public final class MusicCropViewIndexRunnable implements Runnable {
    private final int index;
    private final MusicCropView view;

    public MusicCropViewIndexRunnable(MusicCropView musicCropView, int i) {
        this.view = musicCropView;
        this.index = i;
    }

    @Override
    public final void run() {
        MusicCropView.runIndexTask(this.view, this.index);
    }
}
