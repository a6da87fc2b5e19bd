package com.prilaren.indie.activity;

import android.content.DialogInterface;

import com.prilaren.indie.media.dispatch.VideoExportDrawer;

/**
 * Dialog cancel listener that, when its dialog is cancelled, passes the captured
 * VideoCropActivity, the captured VideoExportDrawer and the cancelled dialog to a static method of
 * the activity.
 */
public final class _$$Lambda$VideoCropActivity$QGLW46Q0NSNznosSaoxtzHHKMcs implements DialogInterface.OnCancelListener {
    private final VideoCropActivity f$0;
    /**
     * The drawer given to the constructor; it is final, so every cancel reaches that same instance
     * rather than any drawer created later.
     */
    private final VideoExportDrawer f$1;

    public _$$Lambda$VideoCropActivity$QGLW46Q0NSNznosSaoxtzHHKMcs(VideoCropActivity videoCropActivity, VideoExportDrawer videoExportDrawer) {
        this.f$0 = videoCropActivity;
        this.f$1 = videoExportDrawer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        VideoCropActivity._lambda$QGLW46Q0NSNznosSaoxtzHHKMcs(this.f$0, this.f$1, dialogInterface);
    }
}
