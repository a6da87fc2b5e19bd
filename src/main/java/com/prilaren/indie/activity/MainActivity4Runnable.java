/*
 * Wraps MainIndexCallback.runCallback in a Runnable that keeps the owner given at construction and
 * forwards it when run.
 */
package com.prilaren.indie.activity;

public final class MainActivity4Runnable implements Runnable {
    private final MainIndexCallback owner;

    public MainActivity4Runnable(MainIndexCallback mainIndexCallback) {

        owner = mainIndexCallback;
    }

    @Override
    public final void run() {

        MainIndexCallback.runCallback(owner);
    }
}
