/*
 * Turns a click on any view it is attached to into a call to the static
 * SubInfoActivity.onBackClicked, passing the stored activity and the clicked view.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    private final SubInfoActivity activity;

    public BackClickListener(SubInfoActivity subInfoActivity) {
        this.activity = subInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        SubInfoActivity.onBackClicked(this.activity, view);
    }
}
