/*
 * Runnable that stores a VideoCropActivity at construction and, each time it is run, passes it to
 * a static method of that activity.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VideoCropActivity$NUQS6no2Ibe5UN9mHsTXvtN9mmA implements Runnable {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$NUQS6no2Ibe5UN9mHsTXvtN9mmA(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$NUQS6no2Ibe5UN9mHsTXvtN9mmA(this.f$0);
    }
}
