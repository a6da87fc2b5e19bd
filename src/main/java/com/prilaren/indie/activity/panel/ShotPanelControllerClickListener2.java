/*
 * Click listener that calls ShotPanelController.lambda$null$6$ShotPanelController with the bound
 * controller and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class ShotPanelControllerClickListener2 implements View.OnClickListener {
    private final /* synthetic */ ShotPanelController f$0;

    public /* synthetic */ ShotPanelControllerClickListener2(ShotPanelController shotPanelController) {
        this.f$0 = shotPanelController;
    }

    @Override
    public final void onClick(View view) {
        ShotPanelController.lambda$null$6$ShotPanelController(this.f$0, view);
    }
}
