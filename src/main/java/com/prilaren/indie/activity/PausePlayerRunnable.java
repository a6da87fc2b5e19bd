/*
 * Running it calls the static SaveActivity.pausePlayer for the SaveActivity held since
 * construction, with no extra arguments.
 */
package com.prilaren.indie.activity;

public final class PausePlayerRunnable implements Runnable {
    private final SaveActivity activity;

    public PausePlayerRunnable(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void run() {
        SaveActivity.pausePlayer(this.activity);
    }
}
