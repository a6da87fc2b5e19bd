/*
 * Packages a call to EffectAdapter.runTask04, with the captured adapter and int, as a Runnable
 * that can be posted and run later.
 */
package com.prilaren.indie.adapter;

public final class EffectRunnable04 implements Runnable {
    private final EffectAdapter effectAdapter;
    private final int i;

    public EffectRunnable04(EffectAdapter effectAdapter, int i) {
        this.effectAdapter = effectAdapter;
        this.i = i;
    }

    @Override
    public final void run() {
        EffectAdapter.runTask04(this.effectAdapter, this.i);
    }
}
