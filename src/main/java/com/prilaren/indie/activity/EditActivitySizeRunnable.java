/*
 * Stores two ints in order and, when run, passes them as size0 then size1 to
 * EditActivity.applySize with the stored activity. Swapping the constructor arguments swaps them
 * in that call as well.
 */
package com.prilaren.indie.activity;

public final class EditActivitySizeRunnable implements Runnable {
    private final EditActivity activity;
    private final int size0;
    private final int size1;

    public EditActivitySizeRunnable(EditActivity editActivity, int i, int i2) {
        this.activity = editActivity;
        this.size0 = i;
        this.size1 = i2;
    }

    @Override
    public final void run() {
        EditActivity.applySize(activity, size0, size1);
    }
}
