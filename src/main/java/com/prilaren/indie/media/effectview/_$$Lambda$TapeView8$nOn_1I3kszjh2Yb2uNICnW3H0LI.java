/*
 * Runnable that stores one TapeView8 when built and, on each run, passes it to a static method of
 * TapeView8.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView8$nOn_1I3kszjh2Yb2uNICnW3H0LI implements Runnable {

    private final TapeView8 f$0;

    public _$$Lambda$TapeView8$nOn_1I3kszjh2Yb2uNICnW3H0LI(TapeView8 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView8._lambda$nOn_1I3kszjh2Yb2uNICnW3H0LI(this.f$0);
    }
}
