/*
 * Listens to a SwitchButton toggle and passes the checked flag, with the SaveActivity stored at
 * construction, to the static SaveActivity.onWatermarkToggled.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.view.SwitchButton;

public final class WatermarkToggleListener implements SwitchButton.OnToggleListener {
    private final SaveActivity activity;

    public WatermarkToggleListener(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void onToggle(boolean checked) {
        SaveActivity.onWatermarkToggled(this.activity, checked);
    }
}
