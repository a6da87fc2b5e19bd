/*
 * Pairs a SubInfoActivity with the TextView chosen at construction and, when run, passes both to
 * the static SubInfoActivity.loadSubInfo, so the target view is fixed before execution.
 */
package com.prilaren.indie.activity;

import android.widget.TextView;

public final class LoadSubInfoRunnable implements Runnable {
    private final SubInfoActivity activity;
    private final TextView textView;

    public LoadSubInfoRunnable(SubInfoActivity subInfoActivity, TextView textView) {
        this.activity = subInfoActivity;
        this.textView = textView;
    }

    @Override
    public final void run() {
        SubInfoActivity.loadSubInfo(this.activity, this.textView);
    }
}
