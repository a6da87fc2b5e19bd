/*
 * Defers EditActivity.applyScale with a float fixed at construction, so the call uses the value
 * captured then, not any later one.
 */
package com.prilaren.indie.activity;

public final class EditActivityScaleRunnable implements Runnable {
    private final EditActivity activity;
    private final float scale;

    public EditActivityScaleRunnable(EditActivity editActivity, float f) {
        this.activity = editActivity;
        this.scale = f;
    }

    @Override
    public final void run() {
        EditActivity.applyScale(activity, scale);
    }
}
