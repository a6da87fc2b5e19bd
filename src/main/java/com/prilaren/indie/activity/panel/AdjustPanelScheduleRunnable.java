/*
 * Runnable that calls scheduleFilterVisibleUpdate on the panel bound at construction.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class AdjustPanelScheduleRunnable implements Runnable {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelScheduleRunnable(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void run() {
        // A null panel raises NullPointerException here, when run, not when the runnable is built.
        this.f$0.scheduleFilterVisibleUpdate();
    }
}
