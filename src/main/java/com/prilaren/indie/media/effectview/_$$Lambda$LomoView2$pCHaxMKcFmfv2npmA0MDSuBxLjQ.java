/*
 * Runnable that stores one LomoView2 when built and, on each run, passes it to a static method of
 * LomoView2.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$LomoView2$pCHaxMKcFmfv2npmA0MDSuBxLjQ implements Runnable {

    private final LomoView2 f$0;

    public _$$Lambda$LomoView2$pCHaxMKcFmfv2npmA0MDSuBxLjQ(LomoView2 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        LomoView2._lambda$pCHaxMKcFmfv2npmA0MDSuBxLjQ(this.f$0);
    }
}
