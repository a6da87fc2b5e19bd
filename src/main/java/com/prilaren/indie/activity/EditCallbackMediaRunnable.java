/*
 * Defers ExportCallback.handleSavedMedia by capturing the callback and a SavedMedia at
 * construction. The later call receives exactly those references, whichever thread executes the
 * Runnable.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.SavedMedia;

public final class EditCallbackMediaRunnable implements Runnable {
    private final ExportCallback callback;
    private final SavedMedia media;

    public EditCallbackMediaRunnable(ExportCallback exportCallback, SavedMedia savedMedia) {
        this.callback = exportCallback;
        this.media = savedMedia;
    }

    @Override
    public final void run() {
        ExportCallback.handleSavedMedia(this.callback, this.media);
    }
}
