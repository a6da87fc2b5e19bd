/*
 * Frames callback that holds a CropPanel, a Bitmap and a list. When onFinish is called, it passes
 * these, followed by the list delivered to onFinish, to
 * CropPanel.lambda$extractFrames$17$CropPanel.
 */
package com.prilaren.indie.activity.panel;

import android.graphics.Bitmap;

import com.prilaren.indie.media.dispatch.FramesCallback;

import java.util.List;

public final /* synthetic */ class CropPanelFramesCallback8 implements FramesCallback {
    private final /* synthetic */ CropPanel f$0;
    private final /* synthetic */ Bitmap f$1;
    private final /* synthetic */ List f$2;

    public /* synthetic */ CropPanelFramesCallback8(CropPanel cropPanel, Bitmap bitmap, List list) {
        this.f$0 = cropPanel;
        this.f$1 = bitmap;
        this.f$2 = list;
    }

    @Override
    public final void onFinish(List list) {
        // Argument order matters: the captured list comes before the list just reported. Both are
        // raw Lists, so their element types are not checked here.
        CropPanel.lambda$extractFrames$17$CropPanel(this.f$0, this.f$1, this.f$2, list);
    }
}
