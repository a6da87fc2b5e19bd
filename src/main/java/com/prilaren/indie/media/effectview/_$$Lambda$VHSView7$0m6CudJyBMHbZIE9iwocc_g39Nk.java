/*
 * Runnable that stores one VHSView7 when built and, on each run, passes it to a static method of
 * VHSView7.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$VHSView7$0m6CudJyBMHbZIE9iwocc_g39Nk implements Runnable {

    private final VHSView7 f$0;

    public _$$Lambda$VHSView7$0m6CudJyBMHbZIE9iwocc_g39Nk(VHSView7 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        VHSView7._lambda$0m6CudJyBMHbZIE9iwocc_g39Nk(this.f$0);
    }
}
