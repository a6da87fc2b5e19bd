/*
 * Runnable that keeps the VideoCropActivity given at construction and, when run, calls a static
 * method of that activity with it.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$e1vicN6gdRx6_mai9uEaIvXyf00 implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$e1vicN6gdRx6_mai9uEaIvXyf00(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$e1vicN6gdRx6_mai9uEaIvXyf00(this.f$0);
    }
}
