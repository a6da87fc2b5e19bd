/*
 * Freezes a SplashActivity with an int, a long and a boolean, and each run passes those same final
 * values to the static SplashActivity.checkReady, so different values need a new instance.
 */
package com.prilaren.indie.activity;

public final class CheckReadyRunnable implements Runnable {
    private final SplashActivity activity;
    private final int count;
    private final long time;
    private final boolean flag;

    public CheckReadyRunnable(SplashActivity splashActivity, int count, long time, boolean flag) {
        this.activity = splashActivity;
        this.count = count;
        this.time = time;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SplashActivity.checkReady(this.activity, this.count, this.time, this.flag);
    }
}
