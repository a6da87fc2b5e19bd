/*
 * Adapts a dialog's cancel event to EditActivity.onExportCancel, supplying the activity and the
 * VideoExportDrawer fixed at construction.
 */
package com.prilaren.indie.activity;

import android.content.DialogInterface;

import com.prilaren.indie.media.dispatch.VideoExportDrawer;

public final class EditActivityCancelListener implements DialogInterface.OnCancelListener {
    private final EditActivity activity;
    private final VideoExportDrawer drawer;

    public EditActivityCancelListener(EditActivity editActivity, VideoExportDrawer videoExportDrawer) {
        this.activity = editActivity;
        this.drawer = videoExportDrawer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The stored activity and drawer are passed together with the DialogInterface that the
        // framework reports as cancelled.
        EditActivity.onExportCancel(activity, drawer, dialogInterface);
    }
}
