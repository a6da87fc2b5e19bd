/*
 * Turns a View click into a call to LocalMusicActivity.handleClick, passing the stored activity
 * and the clicked view. Because the view is passed in, one listener can serve several views.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final class LocalMusicClickListener implements View.OnClickListener{

    private final LocalMusicActivity activity;

    public LocalMusicClickListener(LocalMusicActivity localMusicActivity) {
        this.activity = localMusicActivity;
    }

    @Override
    public final void onClick(View view) {
        LocalMusicActivity.handleClick(activity, view);
    }
}
