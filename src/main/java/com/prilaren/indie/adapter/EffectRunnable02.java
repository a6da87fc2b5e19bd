/*
 * Packages a call to EffectAdapter.runTask02, with the captured adapter and int, as a Runnable
 * that can be posted and run later.
 */
package com.prilaren.indie.adapter;

public final class EffectRunnable02 implements Runnable {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectRunnable02(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        EffectAdapter.runTask02(this.effectAdapter, this.i);
    }
}
