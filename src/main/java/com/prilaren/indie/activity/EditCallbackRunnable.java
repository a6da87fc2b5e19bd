/*
 * Defers ExportCallback.runCallback, keeping the callback given at construction and passing it
 * through each time run is invoked.
 */
package com.prilaren.indie.activity;

public final class EditCallbackRunnable implements Runnable {
    private final ExportCallback callback;

    public EditCallbackRunnable(ExportCallback exportCallback) {
        this.callback = exportCallback;
    }

    @Override
    public final void run() {
        ExportCallback.runCallback(this.callback);
    }
}
