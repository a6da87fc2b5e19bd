/*
 * Lets EditActivity.runCleanup be scheduled as a Runnable; it stores only the activity and passes
 * it on when run.
 */
package com.prilaren.indie.activity;

public final class EditActivityCleanupRunnable implements Runnable {
    private final EditActivity activity;

    public EditActivityCleanupRunnable(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void run() {
        EditActivity.runCleanup(activity);
    }
}
