/*
 * Running it calls the static SaveActivity.refreshPreview for the SaveActivity held since
 * construction, with no extra arguments.
 */
package com.prilaren.indie.activity;

public final class RefreshPreviewRunnable implements Runnable {
    private final SaveActivity activity;

    public RefreshPreviewRunnable(SaveActivity saveActivity) {
        this.activity = saveActivity;
    }

    @Override
    public final void run() {
        SaveActivity.refreshPreview(this.activity);
    }
}
