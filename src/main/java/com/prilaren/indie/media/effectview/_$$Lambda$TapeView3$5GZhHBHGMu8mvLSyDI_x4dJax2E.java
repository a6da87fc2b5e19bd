/*
 * Runnable that stores one TapeView3 when built and, on each run, passes it to a static method of
 * TapeView3.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView3$5GZhHBHGMu8mvLSyDI_x4dJax2E implements Runnable {

    private final TapeView3 f$0;

    public _$$Lambda$TapeView3$5GZhHBHGMu8mvLSyDI_x4dJax2E(TapeView3 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView3._lambda$5GZhHBHGMu8mvLSyDI_x4dJax2E(this.f$0);
    }
}
