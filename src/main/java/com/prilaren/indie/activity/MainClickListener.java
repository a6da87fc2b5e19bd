/*
 * Forwards each click to MainActivity.handleClick with the stored activity and the clicked View,
 * leaving that method to decide what the click does.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClick(this.activity, view);
    }
}
