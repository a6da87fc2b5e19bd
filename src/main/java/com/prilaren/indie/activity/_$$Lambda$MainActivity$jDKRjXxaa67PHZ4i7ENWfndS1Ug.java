/*
 * Captures a MainActivity and a NewResource when built; each run forwards both to a static
 * MainActivity method.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.NewResource;

public final /* synthetic */ class _$$Lambda$MainActivity$jDKRjXxaa67PHZ4i7ENWfndS1Ug implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ NewResource f$1;

    public /* synthetic */ _$$Lambda$MainActivity$jDKRjXxaa67PHZ4i7ENWfndS1Ug(MainActivity mainActivity, NewResource newResource) {
        this.f$0 = mainActivity;
        this.f$1 = newResource;
    }

    @Override
    public final void run() {
        MainActivity._lambda$jDKRjXxaa67PHZ4i7ENWfndS1Ug(this.f$0, this.f$1);
    }
}
