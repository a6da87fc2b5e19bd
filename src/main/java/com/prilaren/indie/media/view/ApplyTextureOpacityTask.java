/*
 * Captures a CameraView, an opacity and an index, then forwards them to
 * CameraView.applyTextureOpacity whenever run executes. The order of the constructor arguments
 * (view, opacity, index) differs from the field declaration only in name.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyTextureOpacity.
 */
public final class ApplyTextureOpacityTask implements Runnable {
    private final CameraView $this;
    private final float opacity;
    private final int index;

    public ApplyTextureOpacityTask(CameraView $this, float opacity, int index) {
        this.$this = $this;
        this.opacity = opacity;
        this.index = index;
    }

    @Override
    public final void run() {
        CameraView.applyTextureOpacity($this, opacity, index);
    }
}
