/*
 * Wraps a Bitmap and its EditActivity in a Runnable, and run hands both to
 * EditActivity.handleBitmap. The bitmap stays reachable through the final field for as long as the
 * Runnable is held.
 */
package com.prilaren.indie.activity;

import android.graphics.Bitmap;

public final class EditActivityBitmapRunnable implements Runnable {
    private final EditActivity activity;
    private final Bitmap bitmap;

    public EditActivityBitmapRunnable(EditActivity editActivity, Bitmap bitmap) {
        this.activity = editActivity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        EditActivity.handleBitmap(activity, bitmap);
    }
}
