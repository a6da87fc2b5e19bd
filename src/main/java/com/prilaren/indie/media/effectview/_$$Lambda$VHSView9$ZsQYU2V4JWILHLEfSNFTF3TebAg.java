/*
 * Runnable that stores one VHSView9 when built and, on each run, passes it to a static method of
 * VHSView9.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$VHSView9$ZsQYU2V4JWILHLEfSNFTF3TebAg implements Runnable {

    private final VHSView9 f$0;

    public _$$Lambda$VHSView9$ZsQYU2V4JWILHLEfSNFTF3TebAg(VHSView9 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        VHSView9._lambda$ZsQYU2V4JWILHLEfSNFTF3TebAg(this.f$0);
    }
}
