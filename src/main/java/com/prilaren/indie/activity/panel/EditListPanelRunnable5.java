/*
 * Runnable that holds an EditListPanel and two lists, and passes them in constructor order to
 * EditListPanel.lambda$loadFxStickerCategory$17$EditListPanel when run.
 */
package com.prilaren.indie.activity.panel;

import java.util.List;

public final /* synthetic */ class EditListPanelRunnable5 implements Runnable {
    private final /* synthetic */ EditListPanel f$0;
    private final /* synthetic */ List f$1;
    private final /* synthetic */ List f$2;

    public /* synthetic */ EditListPanelRunnable5(EditListPanel editListPanel, List list, List list2) {
        this.f$0 = editListPanel;
        this.f$1 = list;
        this.f$2 = list2;
    }

    @Override
    public final void run() {
        // Both lists have the same raw type, so swapping them at the construction site compiles
        // but swaps them in the callee. Only the references are stored.
        EditListPanel.lambda$loadFxStickerCategory$17$EditListPanel(this.f$0, this.f$1, this.f$2);
    }
}
