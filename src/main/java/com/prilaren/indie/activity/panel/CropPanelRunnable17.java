/*
 * Runnable that pairs a CropPanel with a Ratio and passes both to
 * CropPanel.lambda$updateRatio$24$CropPanel when run.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.RatioAdapter.Ratio;

public final /* synthetic */ class CropPanelRunnable17 implements Runnable {
    private final /* synthetic */ CropPanel f$0;
    /**
     * Only the reference is stored, so any change to this Ratio before run() is seen by the
     * callee.
     */
    private final /* synthetic */ Ratio f$1;

    public /* synthetic */ CropPanelRunnable17(CropPanel cropPanel, Ratio ratio) {
        this.f$0 = cropPanel;
        this.f$1 = ratio;
    }

    @Override
    public final void run() {
        CropPanel.lambda$updateRatio$24$CropPanel(this.f$0, this.f$1);
    }
}
