/*
 * Click listener that holds one SwitchButton and, on each click, passes it and the clicked View to
 * SwitchButton.handleClick.
 */
package com.prilaren.indie.view;

import android.view.View;

public final class SwitchButtonClickListener implements View.OnClickListener {
    private final SwitchButton button;

    public SwitchButtonClickListener(SwitchButton switchButton) {
        this.button = switchButton;
    }

    @Override
    public final void onClick(View view) {
        SwitchButton.handleClick(this.button, view);
    }
}
