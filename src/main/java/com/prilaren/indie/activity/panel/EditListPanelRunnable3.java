/*
 * Runnable that holds an EditListPanel and two long values, and passes them in constructor order
 * to EditListPanel.lambda$updateFxStickerProgress$22$EditListPanel when run.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class EditListPanelRunnable3 implements Runnable {
    private final /* synthetic */ EditListPanel f$0;
    /**
     * Both longs are copied at construction, so later changes at the creation site never reach
     * run().
     */
    private final /* synthetic */ long f$1;
    private final /* synthetic */ long f$2;

    public /* synthetic */ EditListPanelRunnable3(EditListPanel editListPanel, long j, long j2) {
        this.f$0 = editListPanel;
        this.f$1 = j;
        this.f$2 = j2;
    }

    @Override
    public final void run() {
        EditListPanel.lambda$updateFxStickerProgress$22$EditListPanel(this.f$0, this.f$1, this.f$2);
    }
}
