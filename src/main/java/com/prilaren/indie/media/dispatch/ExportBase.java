package com.prilaren.indie.media.dispatch;

/**
 * What VideoExportDrawer reports to its caller: the start (nothing to do by default), progress in
 * microseconds, and the one of success, error and abort that ends the export.
 */
public abstract class ExportBase {

    public void onStart() {
    }

    public abstract void onExportProgress(long currentPosUs, long durationUs, long clipDurationUs, long justDecodePosUs);

    public abstract void onExportSuccess();

    public abstract void onExportError();

    public abstract void onExportAborted();
}
