/*
 * Runnable that calls EditListPanel.lambda$pauseFxStickerPlay$20$EditListPanel with the panel
 * given to its constructor, each time it runs.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class EditListPanelRunnable4 implements Runnable {
    private final /* synthetic */ EditListPanel f$0;

    public /* synthetic */ EditListPanelRunnable4(EditListPanel editListPanel) {
        this.f$0 = editListPanel;
    }

    @Override
    public final void run() {
        EditListPanel.lambda$pauseFxStickerPlay$20$EditListPanel(this.f$0);
    }
}
