/*
 * Runnable that pairs an EditListPanel with an FxStickerView and passes both to
 * EditListPanel.lambda$onFxStickerAnim$26$EditListPanel when run.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.media.fxsticker.FxStickerView;

public final /* synthetic */ class EditListPanelRunnable7 implements Runnable {
    private final /* synthetic */ EditListPanel f$0;
    /**
     * Only the view reference is stored, so the callee sees the view as it is at run time.
     */
    private final /* synthetic */ FxStickerView f$1;

    public /* synthetic */ EditListPanelRunnable7(EditListPanel editListPanel, FxStickerView fxStickerView) {
        this.f$0 = editListPanel;
        this.f$1 = fxStickerView;
    }

    @Override
    public final void run() {
        EditListPanel.lambda$onFxStickerAnim$26$EditListPanel(this.f$0, this.f$1);
    }
}
