/*
 * Keeps a CameraView and a View and passes both to CameraView.applyWatermarkLayer on run. The View
 * is held by reference, so its state at run time is what gets used.
 */
package com.prilaren.indie.media.view;

import android.view.View;

/**
 * A Runnable wrapping CameraView.applyWatermarkLayer.
 */
public final class ApplyWatermarkLayerTask implements Runnable {
    private final CameraView $this;
    private final View watermarkView;

    public ApplyWatermarkLayerTask(CameraView $this, View watermarkView) {
        this.$this = $this;
        this.watermarkView = watermarkView;
    }

    @Override
    public final void run() {
        CameraView.applyWatermarkLayer($this, watermarkView);
    }
}
