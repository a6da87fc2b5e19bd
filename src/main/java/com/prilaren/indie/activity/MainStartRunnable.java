/*
 * Wraps MainActivity.runStart in a Runnable that stores the activity and forwards it when run.
 */
package com.prilaren.indie.activity;

public final class MainStartRunnable implements Runnable{

    private final MainActivity activity;

    public MainStartRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runStart(activity);
    }
}
