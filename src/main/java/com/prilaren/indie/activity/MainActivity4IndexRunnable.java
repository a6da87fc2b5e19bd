/*
 * Captures a MainIndexCallback and two ints, stored as int0 and int1 in constructor order, and
 * forwards them in that same order to MainIndexCallback.handleIndex when run.
 */
package com.prilaren.indie.activity;

public final class MainActivity4IndexRunnable implements Runnable {
    private final MainIndexCallback owner;
    private final int int0;
    private final int int1;


    public MainActivity4IndexRunnable(MainIndexCallback mainIndexCallback, int i, int i2) {

        owner = mainIndexCallback;
        int0 = i;
        int1 = i2;
    }

    @Override
    public final void run() {

        MainIndexCallback.handleIndex(owner, int0, int1);
    }
}
