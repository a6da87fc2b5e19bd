/*
 * Running it calls the static SaveActivity.onAdDone for the SaveActivity held since construction,
 * with no other arguments.
 */
package com.prilaren.indie.activity;

public final class OnAdDoneRunnable implements Runnable {
    private final SaveActivity activity;

    public OnAdDoneRunnable(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void run() {
        SaveActivity.onAdDone(this.activity);
    }
}
