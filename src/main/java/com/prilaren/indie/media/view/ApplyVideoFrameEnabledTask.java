/*
 * Stores a CameraView and an enabled flag and forwards both to CameraView.applyVideoFrameEnabled
 * each time run is called, so the toggle can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyVideoFrameEnabled.
 */
public final class ApplyVideoFrameEnabledTask implements Runnable {
    private final CameraView $this;
    private final boolean enabled;

    public ApplyVideoFrameEnabledTask(CameraView $this, boolean enabled) {
        this.$this = $this;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        CameraView.applyVideoFrameEnabled($this, enabled);
    }
}
