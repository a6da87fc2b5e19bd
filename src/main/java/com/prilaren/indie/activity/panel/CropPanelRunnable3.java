/*
 * Runnable that holds a CropPanel and two lists, and passes them in constructor order to
 * CropPanel.lambda$loadBlurCategory$1$CropPanel when run.
 */
package com.prilaren.indie.activity.panel;

import java.util.List;

public final /* synthetic */ class CropPanelRunnable3 implements Runnable {
    private final /* synthetic */ CropPanel f$0;
    private final /* synthetic */ List f$1;
    private final /* synthetic */ List f$2;

    public /* synthetic */ CropPanelRunnable3(CropPanel cropPanel, List list, List list2) {
        this.f$0 = cropPanel;
        this.f$1 = list;
        this.f$2 = list2;
    }

    @Override
    public final void run() {
        // Swapping the two list arguments at the construction site would swap them in the callee
        // too, because both have the same raw type.
        CropPanel.lambda$loadBlurCategory$1$CropPanel(this.f$0, this.f$1, this.f$2);
    }
}
