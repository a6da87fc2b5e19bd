/*
 * Receives SelectableAdapter selections and forwards the position and item to the static
 * MusicActivity.onCategorySelected.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.adapter.SelectableAdapter;
import com.prilaren.indie.bean.LibMusicCategory;

public final class MusicCategorySelectListener implements SelectableAdapter.OnItemSelectListener {
    private final MusicActivity activity;

    public MusicCategorySelectListener(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public final void onSelect(int position, Object item) {
        // The item is cast to LibMusicCategory, so any other object type throws ClassCastException
        // here, while null passes the cast.
        MusicActivity.onCategorySelected(this.activity, position, (LibMusicCategory) item);
    }
}
