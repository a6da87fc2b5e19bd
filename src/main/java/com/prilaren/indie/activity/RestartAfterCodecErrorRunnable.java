/*
 * Holds a VideoCropExportCallback and, when run, calls the static
 * VideoCropExportCallback.restartAfterCodecError on it, taking no other input.
 */
package com.prilaren.indie.activity;

public final class RestartAfterCodecErrorRunnable implements Runnable {
    private final VideoCropExportCallback task;

    public RestartAfterCodecErrorRunnable(VideoCropExportCallback callback) {
        this.task = callback;
    }

    @Override
    public final void run() {
        VideoCropExportCallback.restartAfterCodecError(this.task);
    }
}
