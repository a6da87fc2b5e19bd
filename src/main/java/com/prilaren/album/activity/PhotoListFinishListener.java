/*
 * Implements MediaFileUtils' scan-finished callback: when onFinish fires, it passes the
 * PhotoListActivity captured at construction to a static PhotoListActivity method.
 */
package com.prilaren.album.activity;

import com.prilaren.album.util.MediaFileUtils;

public final class PhotoListFinishListener implements MediaFileUtils.ScanFinishCallback {

    private final PhotoListActivity activity;

    public PhotoListFinishListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onFinish() {
        PhotoListActivity._lambda$HNgwzVFaMy6l4NQc7o7LyPGqFF8(this.activity);
    }
}
