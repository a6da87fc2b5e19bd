/*
 * Forwards a click to SplashPagerAdapter.handleNextClick with the adapter and int captured at
 * construction, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

public final class SplashNextClickListener implements View.OnClickListener {
    private final SplashPagerAdapter splashPagerAdapter;
    private final int i;

    public SplashNextClickListener(SplashPagerAdapter splashPagerAdapter, int i) {
        this.splashPagerAdapter = splashPagerAdapter;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        SplashPagerAdapter.handleNextClick(this.splashPagerAdapter, this.i, view);
    }
}
