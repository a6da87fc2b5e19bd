/*
 * Captures a CameraView, a View, a width and a height, then forwards all four in that order to
 * CameraView.applyViewOverlay on run. The View is held by reference, so its state when run
 * executes is what the call sees.
 */
package com.prilaren.indie.media.view;

import android.view.View;

/**
 * A Runnable wrapping CameraView.applyViewOverlay.
 */
public final class ApplyViewOverlayTask implements Runnable {
    private final CameraView $this;
    private final View watermarkView;
    private final int width;
    private final int height;

    public ApplyViewOverlayTask(CameraView $this, View watermarkView, int width, int height) {
        this.$this = $this;
        this.watermarkView = watermarkView;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        CameraView.applyViewOverlay($this, watermarkView, width, height);
    }
}
