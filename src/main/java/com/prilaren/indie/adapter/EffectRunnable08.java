/*
 * Packages a call to EffectAdapter.runTask08, with the captured adapter and int, as a Runnable
 * that can be posted and run later.
 */
package com.prilaren.indie.adapter;

public final class EffectRunnable08 implements Runnable {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectRunnable08(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        EffectAdapter.runTask08(this.effectAdapter, this.i);
    }
}
