/*
 * Adapts FolderAdapter's folder-selection callback: onSelected forwards the position, the
 * MediaFolder and the selected flag, along with the PhotoListActivity captured at construction, to
 * a static PhotoListActivity method.
 */
package com.prilaren.album.activity;

import com.prilaren.album.adapter.FolderAdapter;
import com.prilaren.album.bean.MediaFolder;

public final class PhotoListFolderListener implements FolderAdapter.OnFolderSelectedListener {

    private final PhotoListActivity activity;

    public PhotoListFolderListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public final void onSelected(int position, MediaFolder mediaFolder, boolean selected) {
        PhotoListActivity._lambda$J5kewTKqqBruQeXMJZRXSnFC1_Q(this.activity, position, mediaFolder, selected);
    }
}
