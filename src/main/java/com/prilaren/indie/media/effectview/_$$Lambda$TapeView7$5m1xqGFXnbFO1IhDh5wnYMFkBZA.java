/*
 * Runnable that stores one TapeView7 when built and, on each run, passes it to a static method of
 * TapeView7.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView7$5m1xqGFXnbFO1IhDh5wnYMFkBZA implements Runnable {

    private final TapeView7 f$0;

    public _$$Lambda$TapeView7$5m1xqGFXnbFO1IhDh5wnYMFkBZA(TapeView7 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView7._lambda$5m1xqGFXnbFO1IhDh5wnYMFkBZA(this.f$0);
    }
}
