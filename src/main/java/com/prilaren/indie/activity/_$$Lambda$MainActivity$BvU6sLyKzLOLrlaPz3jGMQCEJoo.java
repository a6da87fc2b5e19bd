/*
 * Lets a MainActivity be scheduled as a Runnable; every run invokes a single static MainActivity
 * method, passing only the stored activity.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$BvU6sLyKzLOLrlaPz3jGMQCEJoo implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$BvU6sLyKzLOLrlaPz3jGMQCEJoo(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$BvU6sLyKzLOLrlaPz3jGMQCEJoo(this.f$0);
    }
}
