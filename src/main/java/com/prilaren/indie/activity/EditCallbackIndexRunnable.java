/*
 * Holds an ExportCallback and an int, kept in a field named duration, and hands both to
 * ExportCallback.handleDuration when the Runnable runs.
 */
package com.prilaren.indie.activity;

public final class EditCallbackIndexRunnable implements Runnable {
    private final ExportCallback callback;
    private final int duration;

    public EditCallbackIndexRunnable(ExportCallback exportCallback, int i) {
        this.callback = exportCallback;
        this.duration = i;
    }

    @Override
    public final void run() {
        ExportCallback.handleDuration(this.callback, this.duration);
    }
}
