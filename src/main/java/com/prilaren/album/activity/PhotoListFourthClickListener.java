/*
 * Adapts a view click into a call to a static PhotoListActivity method, passing along the activity
 * held since construction and the clicked view.
 */
package com.prilaren.album.activity;

import android.view.View;

public final class PhotoListFourthClickListener implements View.OnClickListener {

    private final PhotoListActivity activity;

    public PhotoListFourthClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoListActivity._lambda$hq_Cj5lTdj_ez03_7h8fjBjzZz0(this.activity, view);
    }
}
