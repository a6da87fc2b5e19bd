/*
 * Routes touch events for a View to EditActivity.handleTouch with the stored activity. It returns
 * that boolean unchanged, and the framework reads it as whether the event was consumed.
 */
package com.prilaren.indie.activity;

import android.view.MotionEvent;
import android.view.View;

public final class EditActivityTouchListener implements View.OnTouchListener {
    private final EditActivity activity;

    public EditActivityTouchListener(EditActivity editActivity) {
        this.activity = editActivity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return EditActivity.handleTouch(activity, view, motionEvent);
    }
}
