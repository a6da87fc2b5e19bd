/*
 * Runnable that calls AdjustPanel.lambda$onProgress$29$AdjustPanel with the panel given to its
 * constructor, each time it runs.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class AdjustPanelRunnable17 implements Runnable {
    private final /* synthetic */ AdjustPanel f$0;

    public /* synthetic */ AdjustPanelRunnable17(AdjustPanel adjustPanel) {
        this.f$0 = adjustPanel;
    }

    @Override
    public final void run() {
        AdjustPanel.lambda$onProgress$29$AdjustPanel(this.f$0);
    }
}
