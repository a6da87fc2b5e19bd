/*
 * Runnable that, when run, passes the VideoCropActivity given to its constructor to a static
 * method of that activity; it keeps no other state.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$4XQiFj4_4vhCBu13T324AeUNc0E implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$4XQiFj4_4vhCBu13T324AeUNc0E(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$4XQiFj4_4vhCBu13T324AeUNc0E(this.f$0);
    }
}
