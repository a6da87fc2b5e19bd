/*
 * Captures the MainActivity and four ints, then calls MainActivity.applyBounds with the ints in
 * constructor order, int0 to int3. Only that order links them to applyBounds' parameters, so
 * callers must keep to it.
 */
package com.prilaren.indie.activity;

public final class MainBoundsRunnable implements Runnable {
    private final MainActivity activity;
    private final int int0;
    private final int int1;
    private final int int2;
    private final int int3;

    public MainBoundsRunnable(MainActivity mainActivity, int i, int i2, int i3, int i4) {
        this.activity = mainActivity;
        this.int0 = i;
        this.int1 = i2;
        this.int2 = i3;
        this.int3 = i4;
    }

    @Override
    public final void run() {
        MainActivity.applyBounds(activity, int0, int1, int2, int3);
    }
}
