/*
 * Runnable that pairs a CropPanel with a list and passes both to
 * CropPanel.lambda$scrollToSelected$26$CropPanel when run.
 */
package com.prilaren.indie.activity.panel;

import java.util.List;

public final /* synthetic */ class CropPanelRunnable13 implements Runnable {
    private final /* synthetic */ CropPanel f$0;
    /**
     * Only the list reference is stored, so the callee sees the list's contents as they are at run
     * time.
     */
    private final /* synthetic */ List f$1;

    public /* synthetic */ CropPanelRunnable13(CropPanel cropPanel, List list) {
        this.f$0 = cropPanel;
        this.f$1 = list;
    }

    @Override
    public final void run() {
        CropPanel.lambda$scrollToSelected$26$CropPanel(this.f$0, this.f$1);
    }
}
