/*
 * Adapts a view click into a call to a static PhotoListActivity method, passing along the activity
 * held since construction and the clicked view.
 */
package com.prilaren.album.activity;

import android.view.View;

public final class PhotoListSecondClickListener implements View.OnClickListener {

    private final PhotoListActivity activity;

    public PhotoListSecondClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoListActivity._lambda$IIq27rkpW52bECqV7Nn0YutZcgg(this.activity, view);
    }
}
