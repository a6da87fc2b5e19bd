/*
 * Captures a CameraView, an opacity and an index, then forwards them in the order view, opacity,
 * index to CameraView.setTextureOpacity whenever run executes.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setTextureOpacity.
 */
public final class SetTextureOpacityTask implements Runnable {
    private final CameraView $this;
    private final float opacity;
    private final int index;

    public SetTextureOpacityTask(CameraView $this, float opacity, int index) {
        this.$this = $this;
        this.opacity = opacity;
        this.index = index;
    }

    @Override
    public final void run() {
        CameraView.setTextureOpacity($this, opacity, index);
    }
}
