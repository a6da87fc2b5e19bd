/*
 * When run, calls the static SplashActivity.goToVip on the SplashActivity supplied to the
 * constructor; it carries no other state.
 */
package com.prilaren.indie.activity;

public final class GoToVipRunnable implements Runnable {
    private final SplashActivity activity;

    public GoToVipRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.goToVip(this.activity);
    }
}
