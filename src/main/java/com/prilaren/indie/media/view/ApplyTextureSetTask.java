/*
 * Captures a CameraView and three texture strings, then passes them to CameraView.applyTextureSet
 * in the same order, texture1, texture2, texture3, on each run. Swapping the constructor arguments
 * therefore swaps their roles in that call.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyTextureSet.
 */
public final class ApplyTextureSetTask implements Runnable {
    private final CameraView $this;
    private final String texture1;
    private final String texture2;
    private final String texture3;

    public ApplyTextureSetTask(CameraView $this, String texture1, String texture2, String texture3) {
        this.$this = $this;
        this.texture1 = texture1;
        this.texture2 = texture2;
        this.texture3 = texture3;
    }

    @Override
    public final void run() {
        CameraView.applyTextureSet($this, texture1, texture2, texture3);
    }
}
