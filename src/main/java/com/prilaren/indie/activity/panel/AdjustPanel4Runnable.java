/*
 * Runnable that calls the static onChanged lambda of AdjustPanel$4, passing the AdjustPanel$4
 * instance given to the constructor.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class AdjustPanel4Runnable implements Runnable {
    private final /* synthetic */ AdjustPanel$4 f$0;

    public /* synthetic */ AdjustPanel4Runnable(AdjustPanel$4 adjustPanel$4) {
        this.f$0 = adjustPanel$4;
    }

    @Override
    public final void run() {
        // Any exception from the called method propagates to whatever runs this.
        AdjustPanel$4.lambda$onChanged$0$AdjustPanel$4(this.f$0);
    }
}
