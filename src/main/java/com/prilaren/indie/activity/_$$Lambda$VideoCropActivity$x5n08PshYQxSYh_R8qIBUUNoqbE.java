/*
 * Runnable that, when run, forwards the VideoCropActivity captured in its constructor to a static
 * method of that activity.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$x5n08PshYQxSYh_R8qIBUUNoqbE implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$x5n08PshYQxSYh_R8qIBUUNoqbE(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$x5n08PshYQxSYh_R8qIBUUNoqbE(this.f$0);
    }
}
