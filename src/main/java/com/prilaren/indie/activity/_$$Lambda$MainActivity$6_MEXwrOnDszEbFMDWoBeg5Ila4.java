/*
 * Captures a MainActivity and an arbitrary object when built, then on each run hands both, in that
 * order, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$6_MEXwrOnDszEbFMDWoBeg5Ila4 implements Runnable {
    private final /* synthetic */ MainActivity activity;
    /**
     * Typed only as Object, so the receiving method is responsible for interpreting it.
     */
    private final /* synthetic */ Object f$1;

    public /* synthetic */ _$$Lambda$MainActivity$6_MEXwrOnDszEbFMDWoBeg5Ila4(MainActivity mainActivity, Object obj) {
        this.activity = mainActivity;
        this.f$1 = obj;
    }

    @Override
    public final void run() {
        MainActivity._lambda$6_MEXwrOnDszEbFMDWoBeg5Ila4(this.activity, this.f$1);
    }
}
