/*
 * Click listener that calls ShotPanelController.lambda$initSpeeds$25$ShotPanelController with the
 * bound controller and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class ShotPanelControllerClickListener3 implements View.OnClickListener {
    private final /* synthetic */ ShotPanelController f$0;

    public /* synthetic */ ShotPanelControllerClickListener3(ShotPanelController shotPanelController) {
        this.f$0 = shotPanelController;
    }

    @Override
    public final void onClick(View view) {
        ShotPanelController.lambda$initSpeeds$25$ShotPanelController(this.f$0, view);
    }
}
