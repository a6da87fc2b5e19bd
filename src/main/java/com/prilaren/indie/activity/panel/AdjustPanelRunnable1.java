/*
 * Runnable that holds an AdjustPanel and an FxStickerView, and passes both, panel first, to
 * AdjustPanel.lambda$onFxStickerAnim$19$AdjustPanel when run.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.media.fxsticker.FxStickerView;

public final /* synthetic */ class AdjustPanelRunnable1 implements Runnable {
    private final /* synthetic */ AdjustPanel f$0;
    /**
     * Only the reference is stored, so the callee sees the view as it is at run time, not at
     * construction.
     */
    private final /* synthetic */ FxStickerView f$1;

    public /* synthetic */ AdjustPanelRunnable1(AdjustPanel adjustPanel, FxStickerView fxStickerView) {
        this.f$0 = adjustPanel;
        this.f$1 = fxStickerView;
    }

    @Override
    public final void run() {
        AdjustPanel.lambda$onFxStickerAnim$19$AdjustPanel(this.f$0, this.f$1);
    }
}
