package com.prilaren.indie.activity;

import android.graphics.Bitmap;

/**
 * Runnable that holds a VideoCropActivity, a Bitmap and two ints from its constructor and, when
 * run, passes all four unchanged to a static method of the activity.
 */
public final class _$$Lambda$VideoCropActivity$Eh7AWJK8nTmhv7VbxSnO0jAvkR4 implements Runnable {
    private final VideoCropActivity f$0;
    private final Bitmap f$1;
    /**
     * The ints keep constructor order: the first int argument becomes f$2 and the second becomes
     * f$3, and they are forwarded in that same order.
     */
    private final int f$2;
    private final int f$3;

    public _$$Lambda$VideoCropActivity$Eh7AWJK8nTmhv7VbxSnO0jAvkR4(VideoCropActivity videoCropActivity, Bitmap bitmap, int i, int i2) {
        this.f$0 = videoCropActivity;
        this.f$1 = bitmap;
        this.f$2 = i;
        this.f$3 = i2;
    }

    @Override
    public final void run() {
        VideoCropActivity._lambda$Eh7AWJK8nTmhv7VbxSnO0jAvkR4(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
