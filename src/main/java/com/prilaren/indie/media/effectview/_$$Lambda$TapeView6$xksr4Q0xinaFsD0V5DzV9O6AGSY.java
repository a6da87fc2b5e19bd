/*
 * Runnable that stores one TapeView6 when built and, on each run, passes it to a static method of
 * TapeView6.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView6$xksr4Q0xinaFsD0V5DzV9O6AGSY implements Runnable {

    private final TapeView6 f$0;

    public _$$Lambda$TapeView6$xksr4Q0xinaFsD0V5DzV9O6AGSY(TapeView6 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView6._lambda$xksr4Q0xinaFsD0V5DzV9O6AGSY(this.f$0);
    }
}
