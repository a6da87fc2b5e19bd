/*
 * Defers MainActivity.runRefresh, holding the activity and passing it on when run.
 */
package com.prilaren.indie.activity;

public final class MainRefreshRunnable implements Runnable {
    private final MainActivity activity;

    public MainRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runRefresh(activity);
    }
}
