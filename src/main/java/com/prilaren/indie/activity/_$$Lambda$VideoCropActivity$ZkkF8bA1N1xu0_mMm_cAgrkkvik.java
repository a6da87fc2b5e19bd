/*
 * Runnable holding one VideoCropActivity from its constructor; running it forwards that activity
 * to a static method of the activity class.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$ZkkF8bA1N1xu0_mMm_cAgrkkvik implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$ZkkF8bA1N1xu0_mMm_cAgrkkvik(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$ZkkF8bA1N1xu0_mMm_cAgrkkvik(this.f$0);
    }
}
