/*
 * Runnable that captures a VideoCropActivity and one int at construction and, when run, passes
 * both unchanged to a static method of that activity; the int is fixed once built.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$HsoWjVlxlREBIgFRrzKfyQolGpk implements Runnable {
    private final VideoCropActivity f$0;
    private final int f$1;

    public _$$Lambda$VideoCropActivity$HsoWjVlxlREBIgFRrzKfyQolGpk(VideoCropActivity videoCropActivity, int i) {
        this.f$0 = videoCropActivity;
        this.f$1 = i;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$HsoWjVlxlREBIgFRrzKfyQolGpk(this.f$0, this.f$1);
    }
}
