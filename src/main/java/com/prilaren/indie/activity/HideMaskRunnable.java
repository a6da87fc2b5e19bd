/*
 * When run, calls the static SplashActivity.hideMask on the SplashActivity supplied to the
 * constructor, taking no further input.
 */
package com.prilaren.indie.activity;

public final class HideMaskRunnable implements Runnable {
    private final SplashActivity activity;

    public HideMaskRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.hideMask(this.activity);
    }
}
