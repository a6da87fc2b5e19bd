/*
 * Runnable that pairs an EditListPanel with an int and passes both to
 * EditListPanel.lambda$onFxStickerDelete$28$EditListPanel when run.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class EditListPanelRunnable8 implements Runnable {
    private final /* synthetic */ EditListPanel f$0;
    /**
     * The int is copied at construction and stays fixed for this runnable's lifetime.
     */
    private final /* synthetic */ int f$1;

    public /* synthetic */ EditListPanelRunnable8(EditListPanel editListPanel, int i) {
        this.f$0 = editListPanel;
        this.f$1 = i;
    }

    @Override
    public final void run() {
        EditListPanel.lambda$onFxStickerDelete$28$EditListPanel(this.f$0, this.f$1);
    }
}
