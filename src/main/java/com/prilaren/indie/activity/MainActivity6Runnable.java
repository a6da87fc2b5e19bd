/*
 * Defers MainCallback.runCallback, storing the owner and passing it through whenever the Runnable
 * runs.
 */
package com.prilaren.indie.activity;

public final class MainActivity6Runnable implements Runnable {

    private final MainCallback owner;

    public MainActivity6Runnable(MainCallback mainCallback) {
        this.owner = mainCallback;
    }

    @Override
    public final void run() {
        MainCallback.runCallback(this.owner);
    }
}
