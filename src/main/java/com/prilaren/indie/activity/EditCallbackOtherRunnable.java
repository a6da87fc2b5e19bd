/*
 * Wraps ExportCallback.runOtherCallback in a Runnable that stores only the callback and forwards
 * it when run.
 */
package com.prilaren.indie.activity;

public final class EditCallbackOtherRunnable implements Runnable {
    private final ExportCallback callback;

    public EditCallbackOtherRunnable(ExportCallback exportCallback) {
        this.callback = exportCallback;
    }

    @Override
    public final void run() {
        ExportCallback.runOtherCallback(this.callback);
    }
}
