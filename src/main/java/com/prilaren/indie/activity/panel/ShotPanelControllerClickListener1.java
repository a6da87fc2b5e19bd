/*
 * Click listener that calls ShotPanelController.lambda$initBottomMenu$5$ShotPanelController with
 * the bound controller and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class ShotPanelControllerClickListener1 implements View.OnClickListener {
    private final /* synthetic */ ShotPanelController f$0;

    public /* synthetic */ ShotPanelControllerClickListener1(ShotPanelController shotPanelController) {
        this.f$0 = shotPanelController;
    }

    @Override
    public final void onClick(View view) {
        ShotPanelController.lambda$initBottomMenu$5$ShotPanelController(this.f$0, view);
    }
}
