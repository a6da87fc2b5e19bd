/*
 * Defers EditActivity.applyIndex, holding the activity and the int index given at construction and
 * forwarding them unchanged whenever the Runnable runs.
 */
package com.prilaren.indie.activity;

public final class EditActivityIndexRunnable implements Runnable {
    private final EditActivity activity;
    private final int index;

    public EditActivityIndexRunnable(EditActivity editActivity, int i) {
        this.activity = editActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        EditActivity.applyIndex(activity, index);
    }
}
