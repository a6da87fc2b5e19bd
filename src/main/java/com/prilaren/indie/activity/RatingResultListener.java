/*
 * Implements RateDialog.RateListener for a SaveActivity: each click result from the dialog goes
 * unchanged to the static SaveActivity.handleRatingResult.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.dialog.RateDialog;

public final class RatingResultListener implements RateDialog.RateListener {
    private final SaveActivity activity;

    public RatingResultListener(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void click(boolean result) {
        SaveActivity.handleRatingResult(this.activity, result);
    }
}
