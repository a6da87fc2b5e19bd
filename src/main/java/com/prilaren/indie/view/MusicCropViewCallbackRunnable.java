/*
 * Runnable binding a MusicCropView and a ResultCallback so that run passes both to
 * MusicCropView.runCallbackTask; the callback is stored as given, so a null one reaches that
 * method unchanged.
 */
package com.prilaren.indie.view;

import com.prilaren.indie.util.ResultCallback;

public final class MusicCropViewCallbackRunnable implements Runnable {
    private final ResultCallback callback;
    private final MusicCropView view;

    public MusicCropViewCallbackRunnable(MusicCropView musicCropView, ResultCallback resultCallback) {
        this.view = musicCropView;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        MusicCropView.runCallbackTask(this.view, this.callback);
    }
}
