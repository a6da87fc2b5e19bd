/*
 * Runnable that holds one VipActivity from its constructor and, when run, passes it to a static
 * method of that activity.
 */
package com.prilaren.indie.activity;

public final class _$$Lambda$VipActivity$5ma62ZsXOlraiDgKGUCMgAU5OlI implements Runnable {
    private final VipActivity f$0;

    public _$$Lambda$VipActivity$5ma62ZsXOlraiDgKGUCMgAU5OlI(VipActivity vipActivity) {
        this.f$0 = vipActivity;
    }

    @Override
    public final void run() {
        VipActivity._lambda$5ma62ZsXOlraiDgKGUCMgAU5OlI(this.f$0);
    }
}
