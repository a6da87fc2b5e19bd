/*
 * Stores a CameraView and an asset path and forwards both unchanged to
 * CameraView.applyStarTexture2 each time run executes, so the call can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyStarTexture2.
 */
public final class ApplyStarTexture2Task implements Runnable {
    private final CameraView $this;
    private final String assetPath;

    public ApplyStarTexture2Task(CameraView $this, String assetPath) {
        this.$this = $this;
        this.assetPath = assetPath;
    }

    @Override
    public final void run() {
        CameraView.applyStarTexture2($this, assetPath);
    }
}
