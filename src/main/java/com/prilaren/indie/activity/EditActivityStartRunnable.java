/*
 * Wraps EditActivity.runStart in a Runnable that holds only the activity, so the call can be
 * posted or scheduled for later.
 */
package com.prilaren.indie.activity;

public final class EditActivityStartRunnable implements Runnable {
    private final EditActivity activity;

    public EditActivityStartRunnable(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void run() {
        EditActivity.runStart(activity);
    }
}
