package com.prilaren.indie.activity;

/**
 * Runnable that captures a VideoCropActivity and a boolean at construction and, when run, passes
 * both unchanged to a static method of that activity; the flag cannot change afterwards.
 */
public final class _$$Lambda$VideoCropActivity$kdi_THyHlxKU64LgqAm2kcCoXjM implements Runnable {
    private final VideoCropActivity f$0;
    private final boolean f$1;

    public _$$Lambda$VideoCropActivity$kdi_THyHlxKU64LgqAm2kcCoXjM(VideoCropActivity videoCropActivity, boolean z) {
        this.f$0 = videoCropActivity;
        this.f$1 = z;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$kdi_THyHlxKU64LgqAm2kcCoXjM(this.f$0, this.f$1);
    }
}
