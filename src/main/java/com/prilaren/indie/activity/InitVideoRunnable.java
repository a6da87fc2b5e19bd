/*
 * Running it calls the static SplashActivity.initVideo for the SplashActivity held since
 * construction, with no other arguments.
 */
package com.prilaren.indie.activity;

public final class InitVideoRunnable implements Runnable {
    private final SplashActivity activity;

    public InitVideoRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.initVideo(this.activity);
    }
}
