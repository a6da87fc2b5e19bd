/*
 * Passes MediaPlayer's prepared callback, fired when the player is ready to start, to
 * SplashPagerAdapter.handlePrepared along with the captured adapter.
 */
package com.prilaren.indie.adapter;

import android.media.MediaPlayer;

public final class SplashPreparedListener implements MediaPlayer.OnPreparedListener {
    private final SplashPagerAdapter splashPagerAdapter;

    public SplashPreparedListener(SplashPagerAdapter splashPagerAdapter) {
        this.splashPagerAdapter = splashPagerAdapter;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        SplashPagerAdapter.handlePrepared(this.splashPagerAdapter, player);
    }
}
