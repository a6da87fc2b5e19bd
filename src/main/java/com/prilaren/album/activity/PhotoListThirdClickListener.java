/*
 * Adapts a view click into a call to a static PhotoListActivity method, passing along the activity
 * held since construction and the clicked view.
 */
package com.prilaren.album.activity;

import android.view.View;

public final class PhotoListThirdClickListener implements View.OnClickListener {

    private final PhotoListActivity activity;

    public PhotoListThirdClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoListActivity._lambda$Z5COnXkzF3_6KcexKR_4NHQs_jo(this.activity, view);
    }
}
