/*
 * Keeps a CameraView and an asset path string and hands both to CameraView.applyLutTexture on run,
 * so the call happens on whichever thread runs the task.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyLutTexture.
 */
public final class ApplyLutTextureTask implements Runnable {
    private final CameraView $this;
    private final String assetPath;

    public ApplyLutTextureTask(CameraView $this, String assetPath) {
        this.$this = $this;
        this.assetPath = assetPath;
    }

    @Override
    public final void run() {
        CameraView.applyLutTexture($this, assetPath);
    }
}
