/*
 * Runnable that, when run, hands its single captured VideoCropActivity to a static method of that
 * activity; nothing else is stored or passed.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$9oVBuHzbyUyKsNA_XNQVQ1qYTF8 implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$9oVBuHzbyUyKsNA_XNQVQ1qYTF8(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$9oVBuHzbyUyKsNA_XNQVQ1qYTF8(this.f$0);
    }
}
