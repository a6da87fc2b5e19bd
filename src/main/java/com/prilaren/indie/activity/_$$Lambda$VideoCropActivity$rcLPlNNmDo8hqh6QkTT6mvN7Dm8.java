/*
 * Runnable storing only a VideoCropActivity from its constructor and handing it to a static method
 * of that activity when run.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$rcLPlNNmDo8hqh6QkTT6mvN7Dm8 implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$rcLPlNNmDo8hqh6QkTT6mvN7Dm8(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$rcLPlNNmDo8hqh6QkTT6mvN7Dm8(this.f$0);
    }
}
