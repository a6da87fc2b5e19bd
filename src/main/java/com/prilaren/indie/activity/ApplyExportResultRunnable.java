/*
 * Captures a VideoCropExportCallback and a MediaInfo when built and, once run, passes both to the
 * static VideoCropExportCallback.applyExportResult, so the call happens whenever the Runnable is
 * executed.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.MediaInfo;

public final class ApplyExportResultRunnable implements Runnable {
    private final VideoCropExportCallback task;
    private final MediaInfo mediaInfo;

    public ApplyExportResultRunnable(VideoCropExportCallback callback, MediaInfo mediaInfo) {
        this.task = callback;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        VideoCropExportCallback.applyExportResult(this.task, this.mediaInfo);
    }
}
