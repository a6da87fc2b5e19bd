/*
 * Adapts SelectedAdapter's delete callback: each onDelete forwards the position and GalleryMedia,
 * together with the PhotoListActivity captured at construction, to a static PhotoListActivity
 * method.
 */
package com.prilaren.album.activity;

import com.prilaren.album.adapter.SelectedAdapter;
import com.prilaren.album.bean.GalleryMedia;

public final class PhotoListDeleteListener implements SelectedAdapter.OnDeleteListener {

    private final PhotoListActivity activity;

    public PhotoListDeleteListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onDelete(int position, GalleryMedia galleryMedia) {
        PhotoListActivity._lambda$CtJtNc1FNhKc9lxd_xRpWCZW0_I(this.activity, position, galleryMedia);
    }
}
