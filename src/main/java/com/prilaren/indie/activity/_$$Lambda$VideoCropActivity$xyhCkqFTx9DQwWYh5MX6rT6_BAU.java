/*
 * Runnable that captures a VideoCropActivity and two longs at construction and, when run, passes
 * all three unchanged to a static method of that activity.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$xyhCkqFTx9DQwWYh5MX6rT6_BAU implements Runnable {
    private final VideoCropActivity f$0;
    private final long f$1;
    private final long f$2;

    public _$$Lambda$VideoCropActivity$xyhCkqFTx9DQwWYh5MX6rT6_BAU(VideoCropActivity videoCropActivity, long j, long j2) {
        this.f$0 = videoCropActivity;
        this.f$1 = j;
        // The longs keep constructor order: the first long argument becomes f$1 and the second
        // f$2, forwarded in that order.
        this.f$2 = j2;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$xyhCkqFTx9DQwWYh5MX6rT6_BAU(this.f$0, this.f$1, this.f$2);
    }
}
