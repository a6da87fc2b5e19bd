/*
 * Running it calls the static SaveActivity.onSaveFinished for the SaveActivity held since
 * construction, with no other arguments.
 */
package com.prilaren.indie.activity;

public final class OnSaveFinishedRunnable implements Runnable {
    private final SaveActivity activity;

    public OnSaveFinishedRunnable(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void run() {
        SaveActivity.onSaveFinished(this.activity);
    }
}
