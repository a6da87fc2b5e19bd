/*
 * Implements SplashDialog.SplashListener for a SplashActivity; when the dialog reports onFinish,
 * it calls the static SplashActivity.onDialogFinish with that activity.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.dialog.SplashDialog;

public final class GoToVipListener implements SplashDialog.SplashListener {
    private final SplashActivity activity;

    public GoToVipListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onFinish() {
        SplashActivity.onDialogFinish(this.activity);
    }
}
