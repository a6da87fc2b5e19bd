/*
 * Wraps a MainActivity as a Runnable whose run simply calls one static MainActivity method with
 * the stored activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$KJlNpFbJh9AHPLqkRa6ROv4tTFE implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$KJlNpFbJh9AHPLqkRa6ROv4tTFE(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$KJlNpFbJh9AHPLqkRa6ROv4tTFE(this.f$0);
    }
}
