/*
 * Holds a VideoCropExportCallback and, when run, calls the static
 * VideoCropExportCallback.resumePlaybackOnUi on it, with no other input.
 */
package com.prilaren.indie.activity;

public final class ResumePlaybackRunnable implements Runnable {
    private final VideoCropExportCallback task;

    public ResumePlaybackRunnable(VideoCropExportCallback callback) {
        this.task = callback;
    }

    @Override
    public final void run() {
        VideoCropExportCallback.resumePlaybackOnUi(this.task);
    }
}
