/*
 * Bridges AdViewHelper.Callback2 to SaveActivity: each onCallback result is passed, with the
 * activity held since construction, to the static SaveActivity.onAdCallback.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.ad.AdViewHelper;

public final class AdCallbackListener implements AdViewHelper.Callback2 {
    private final SaveActivity activity;

    public AdCallbackListener(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void onCallback(boolean result) {
        SaveActivity.onAdCallback(this.activity, result);
    }
}
