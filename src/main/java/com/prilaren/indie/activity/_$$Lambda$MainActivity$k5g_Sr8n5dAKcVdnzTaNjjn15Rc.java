/*
 * Captures a MainActivity and a boolean flag; run passes both to a static MainActivity method,
 * which receives the flag as it was at creation.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$k5g_Sr8n5dAKcVdnzTaNjjn15Rc implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ boolean f$1;

    public /* synthetic */ _$$Lambda$MainActivity$k5g_Sr8n5dAKcVdnzTaNjjn15Rc(MainActivity mainActivity, boolean z) {
        this.f$0 = mainActivity;
        this.f$1 = z;
    }

    @Override
    public final void run() {
        MainActivity._lambda$k5g_Sr8n5dAKcVdnzTaNjjn15Rc(this.f$0, this.f$1);
    }
}
