/*
 * Runnable with a single captured VideoCropActivity, which it passes to a static method of that
 * activity each time it runs.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$gSXxJFJqijxjgugcSm3ZiBcTpgM implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$gSXxJFJqijxjgugcSm3ZiBcTpgM(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$gSXxJFJqijxjgugcSm3ZiBcTpgM(this.f$0);
    }
}
