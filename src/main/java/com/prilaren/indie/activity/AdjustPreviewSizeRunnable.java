/*
 * Wraps a SaveActivity so that running it calls the static SaveActivity.adjustPreviewSize on that
 * activity, with no other input.
 */
package com.prilaren.indie.activity;

public final class AdjustPreviewSizeRunnable implements Runnable {
    private final SaveActivity activity;

    public AdjustPreviewSizeRunnable(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void run() {
        SaveActivity.adjustPreviewSize(this.activity);
    }
}
