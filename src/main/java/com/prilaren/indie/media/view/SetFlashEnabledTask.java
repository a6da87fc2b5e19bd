/*
 * Stores a CameraView and an enabled flag and forwards both to CameraView.setFlashEnabled each
 * time run executes, so the change can be deferred.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setFlashEnabled.
 */
public final class SetFlashEnabledTask implements Runnable {
    private final CameraView $this;
    private final boolean enabled;

    public SetFlashEnabledTask(CameraView $this, boolean enabled) {
        this.$this = $this;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        CameraView.setFlashEnabled($this, enabled);
    }
}
