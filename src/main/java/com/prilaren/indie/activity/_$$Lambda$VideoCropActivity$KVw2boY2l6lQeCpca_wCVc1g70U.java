/*
 * Runnable whose only state is a VideoCropActivity set in its constructor; running it calls a
 * static method of that activity with it.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$KVw2boY2l6lQeCpca_wCVc1g70U implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$KVw2boY2l6lQeCpca_wCVc1g70U(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$KVw2boY2l6lQeCpca_wCVc1g70U(this.f$0);
    }
}
