/*
 * Bundles a SubInfoActivity, a target TextView and a SpannableString chosen at construction;
 * running it passes all three to the static SubInfoActivity.showSubInfo, so the text and the view
 * are decided before execution.
 */
package com.prilaren.indie.activity;

import android.text.SpannableString;
import android.widget.TextView;

public final class ShowSubInfoRunnable implements Runnable {
    private final SubInfoActivity activity;
    private final TextView textView;
    private final SpannableString text;

    public ShowSubInfoRunnable(SubInfoActivity subInfoActivity, TextView textView, SpannableString spannableString) {
        this.activity = subInfoActivity;
        this.textView = textView;
        this.text = spannableString;
    }

    @Override
    public final void run() {
        SubInfoActivity.showSubInfo(this.activity, this.textView, this.text);
    }
}
