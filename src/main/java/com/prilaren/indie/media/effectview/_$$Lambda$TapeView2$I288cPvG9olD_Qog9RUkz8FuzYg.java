/*
 * Runnable that stores one TapeView2 when built and, on each run, passes it to a static method of
 * TapeView2.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView2$I288cPvG9olD_Qog9RUkz8FuzYg implements Runnable {

    private final TapeView2 f$0;

    public _$$Lambda$TapeView2$I288cPvG9olD_Qog9RUkz8FuzYg(TapeView2 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        TapeView2._lambda$I288cPvG9olD_Qog9RUkz8FuzYg(this.f$0);
    }
}
