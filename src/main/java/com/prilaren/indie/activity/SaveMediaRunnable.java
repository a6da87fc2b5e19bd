/*
 * Captures a SaveActivity and two strings when built, and on run passes them to the static
 * SaveActivity.saveMedia in the same order the constructor received them.
 */
package com.prilaren.indie.activity;

public final class SaveMediaRunnable implements Runnable {
    private final SaveActivity activity;
    private final String first;
    private final String second;

    public SaveMediaRunnable(SaveActivity saveActivity, String str, String str2) {
        this.activity = saveActivity;
        this.first = str;
        this.second = str2;
    }

    @Override
    public final void run() {
        SaveActivity.saveMedia(this.activity, this.first, this.second);
    }
}
