/*
 * Runnable that stores one TapeView5 when built and, on each run, passes it to a static method of
 * TapeView5.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView5$QIN5d1nxxFGHyPvAan6vlj7Hv70 implements Runnable {

    private final TapeView5 f$0;

    public _$$Lambda$TapeView5$QIN5d1nxxFGHyPvAan6vlj7Hv70(TapeView5 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView5._lambda$QIN5d1nxxFGHyPvAan6vlj7Hv70(this.f$0);
    }
}
