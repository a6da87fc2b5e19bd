package com.prilaren.indie.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Runnable that stores a VipActivity and a RecyclerView from its constructor and, when run, passes
 * both to a static method of the activity, so the call reaches that same list instance.
 */
public final class _$$Lambda$VipActivity$wvduFgGvfUTH8f3h6bWwRolJv6Q implements Runnable {
    private final VipActivity f$0;
    private final RecyclerView f$1;

    public _$$Lambda$VipActivity$wvduFgGvfUTH8f3h6bWwRolJv6Q(VipActivity vipActivity, RecyclerView recyclerView) {
        this.f$0 = vipActivity;
        this.f$1 = recyclerView;
    }

    @Override
    public final void run() {
        VipActivity._lambda$wvduFgGvfUTH8f3h6bWwRolJv6Q(this.f$0, this.f$1);
    }
}
