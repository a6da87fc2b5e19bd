/*
 * Stores a CameraView and an asset path and forwards both to CameraView.applyNewStarTexture each
 * time run executes, so the call happens on whichever thread runs the task.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyNewStarTexture.
 */
public final class ApplyNewStarTextureTask implements Runnable {
    private final CameraView $this;
    private final String assetPath;

    public ApplyNewStarTextureTask(CameraView $this, String assetPath) {
        this.$this = $this;
        this.assetPath = assetPath;
    }

    @Override
    public final void run() {
        CameraView.applyNewStarTexture($this, assetPath);
    }
}
