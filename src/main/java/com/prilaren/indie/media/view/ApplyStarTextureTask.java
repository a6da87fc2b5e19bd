/*
 * Stores a CameraView and an asset path and forwards both unchanged to CameraView.applyStarTexture
 * each time run executes, so the call can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyStarTexture.
 */
public final class ApplyStarTextureTask implements Runnable {
    private final CameraView $this;
    private final String assetPath;

    public ApplyStarTextureTask(CameraView $this, String assetPath) {
        this.$this = $this;
        this.assetPath = assetPath;
    }

    @Override
    public final void run() {
        CameraView.applyStarTexture($this, assetPath);
    }
}
