/*
 * Implements ShotCallback by forwarding each delivered Bitmap to EditActivity.handleShot, together
 * with the activity given at construction, which is all the listener holds.
 */
package com.prilaren.indie.activity;

import android.graphics.Bitmap;

import com.prilaren.indie.media.dispatch.ShotCallback;

public final class EditActivityShotListener implements ShotCallback {

    private final EditActivity activity;

    public EditActivityShotListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void onShot(Bitmap bitmap) {
        EditActivity.handleShot(activity, bitmap);
    }
}
