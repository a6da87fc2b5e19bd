package com.prilaren.indie.activity;

/**
 * Runnable capturing a VipActivity, a boolean and a string at construction; running it passes the
 * three values, in that order, to a static method of the activity.
 */
public final class _$$Lambda$VipActivity$y4705L2X0BqUKNgGTet53fr85Ok implements Runnable {
    private final VipActivity f$0;
    private final boolean f$1;
    private final String f$2;

    public _$$Lambda$VipActivity$y4705L2X0BqUKNgGTet53fr85Ok(VipActivity vipActivity, boolean z, String str) {
        this.f$0 = vipActivity;
        this.f$1 = z;
        this.f$2 = str;
    }

    @Override
    public final void run() {
        VipActivity._lambda$y4705L2X0BqUKNgGTet53fr85Ok(this.f$0, this.f$1, this.f$2);
    }
}
