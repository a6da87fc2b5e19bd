/*
 * Adapts a view click into a call to a static PhotoListActivity method, passing along the activity
 * held since construction and the clicked view.
 */
package com.prilaren.album.activity;

import android.view.View;

public final class PhotoListClickListener implements View.OnClickListener {

    private final PhotoListActivity activity;

    public PhotoListClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoListActivity._lambda$AWxtbiO0MS3Okg3Xqm6Ao6_aA2w(this.activity, view);
    }
}
