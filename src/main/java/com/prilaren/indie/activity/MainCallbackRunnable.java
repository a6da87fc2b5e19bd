/*
 * Pairs a MainActivity with a ResultCallback and, when run, hands both to
 * MainActivity.handleCallback, letting that call be queued on whatever runs this Runnable.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.util.ResultCallback;

public final class MainCallbackRunnable implements Runnable{

    private final MainActivity activity;
    private final ResultCallback callback;

    public MainCallbackRunnable(MainActivity mainActivity, ResultCallback task) {
        this.activity = mainActivity;
        this.callback = task;
    }

    @Override
    public final void run() {
        MainActivity.handleCallback(this.activity, callback);
    }
}
