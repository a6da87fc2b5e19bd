/*
 * Runs the static MainActivity.fitNotch on the MainActivity given at construction whenever this
 * Runnable executes.
 */
package com.prilaren.indie.activity;

public final class FitNotchRunnable implements Runnable {
    private final MainActivity activity;

    public FitNotchRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.fitNotch(this.activity);
    }
}
