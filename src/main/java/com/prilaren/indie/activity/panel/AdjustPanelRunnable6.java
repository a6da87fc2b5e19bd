/*
 * Runnable that calls AdjustPanel.lambda$onFxStickerDelete$27$AdjustPanel with the panel given to
 * its constructor, each time it runs.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class AdjustPanelRunnable6 implements Runnable {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelRunnable6(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void run() {
        AdjustPanel.lambda$onFxStickerDelete$27$AdjustPanel(this.f$0);
    }
}
