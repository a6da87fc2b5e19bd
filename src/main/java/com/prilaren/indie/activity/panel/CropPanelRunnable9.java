/*
 * Runnable that calls CropPanel.lambda$extractFrames$18$CropPanel with the panel given to its
 * constructor, each time it runs.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class CropPanelRunnable9 implements Runnable {
    private final /* synthetic */ CropPanel f$0;

    public /* synthetic */ CropPanelRunnable9(CropPanel cropPanel) {
        this.f$0 = cropPanel;
    }

    @Override
    public final void run() {
        CropPanel.lambda$extractFrames$18$CropPanel(this.f$0);
    }
}
