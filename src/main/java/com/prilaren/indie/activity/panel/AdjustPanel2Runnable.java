/*
 * Runnable that calls the static onChanged lambda of AdjustPanel$2, passing the AdjustPanel$2
 * instance given to the constructor.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class AdjustPanel2Runnable implements Runnable {
    private final /* synthetic */ AdjustPanel$2 f$0;

    public /* synthetic */ AdjustPanel2Runnable(AdjustPanel$2 adjustPanel$2) {
        this.f$0 = adjustPanel$2;
    }

    @Override
    public final void run() {
        // Any exception from the called method propagates to whatever runs this.
        AdjustPanel$2.lambda$onChanged$0$AdjustPanel$2(this.f$0);
    }
}
