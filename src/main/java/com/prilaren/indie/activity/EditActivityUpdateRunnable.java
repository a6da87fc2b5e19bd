/*
 * Defers EditActivity.runUpdate; the Runnable keeps a reference to the activity and passes it on
 * each time run is called.
 */
package com.prilaren.indie.activity;

public final class EditActivityUpdateRunnable implements Runnable{
    private final EditActivity activity;

    public EditActivityUpdateRunnable(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void run() {
        EditActivity.runUpdate(activity);
    }
}
