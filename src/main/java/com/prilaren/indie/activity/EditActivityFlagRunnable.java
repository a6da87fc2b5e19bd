/*
 * Carries a boolean chosen at construction, and when run calls EditActivity.applyFlag with the
 * stored activity and that same value.
 */
package com.prilaren.indie.activity;

public final class EditActivityFlagRunnable implements Runnable {
    private final EditActivity activity;
    private final boolean flag;

    public EditActivityFlagRunnable(EditActivity editActivity, boolean bl) {
        this.activity = editActivity;
        this.flag = bl;
    }

    @Override
    public final void run() {
        EditActivity.applyFlag(activity, flag);
    }
}
