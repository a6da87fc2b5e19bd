/*
 * Packages a call to EffectAdapter.runTask09, with the captured adapter and int, as a Runnable
 * that can be posted and run later.
 */
package com.prilaren.indie.adapter;

public final class EffectRunnable09 implements Runnable {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectRunnable09(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        EffectAdapter.runTask09(this.effectAdapter, this.i);
    }
}
