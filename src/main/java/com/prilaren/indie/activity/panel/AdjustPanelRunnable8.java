/*
 * Runnable that pairs an AdjustPanel with a list and passes both to
 * AdjustPanel.lambda$null$10$AdjustPanel when run.
 */
package com.prilaren.indie.activity.panel;

import java.util.List;

public final /* synthetic */ class AdjustPanelRunnable8 implements Runnable {
    private final /* synthetic */ AdjustPanel f$0;
    /**
     * A raw List reference, stored as given, so changes made to the list before run() are visible
     * to the callee.
     */
    private final /* synthetic */ List f$1;

    public /* synthetic */ AdjustPanelRunnable8(AdjustPanel adjustPanel, List list) {
        this.f$0 = adjustPanel;
        this.f$1 = list;
    }

    @Override
    public final void run() {
        AdjustPanel.lambda$null$10$AdjustPanel(this.f$0, this.f$1);
    }
}
