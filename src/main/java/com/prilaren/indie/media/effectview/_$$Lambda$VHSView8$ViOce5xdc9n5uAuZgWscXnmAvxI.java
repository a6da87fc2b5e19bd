/*
 * Runnable that stores one VHSView8 when built and, on each run, passes it to a static method of
 * VHSView8.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$VHSView8$ViOce5xdc9n5uAuZgWscXnmAvxI implements Runnable {

    private final VHSView8 f$0;

    public _$$Lambda$VHSView8$ViOce5xdc9n5uAuZgWscXnmAvxI(VHSView8 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        VHSView8._lambda$ViOce5xdc9n5uAuZgWscXnmAvxI(this.f$0);
    }
}
