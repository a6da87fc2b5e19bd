/*
 * Holds a CameraView and a path string and forwards both unchanged to CameraView.applyTexture each
 * time run is invoked.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyTexture.
 */
public final class ApplyTextureTask implements Runnable {
    private final CameraView $this;
    private final String path;

    public ApplyTextureTask(CameraView $this, String path) {
        this.$this = $this;
        this.path = path;
    }

    @Override
    public final void run() {
        CameraView.applyTexture($this, path);
    }
}
