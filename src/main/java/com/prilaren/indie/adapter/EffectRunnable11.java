/*
 * Packages a call to EffectAdapter.runTask11, with the captured adapter and int, as a Runnable
 * that can be posted and run later.
 */
package com.prilaren.indie.adapter;

public final class EffectRunnable11 implements Runnable {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectRunnable11(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        EffectAdapter.runTask11(this.effectAdapter, this.i);
    }
}
