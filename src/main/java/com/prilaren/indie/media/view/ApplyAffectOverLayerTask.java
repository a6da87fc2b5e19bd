/*
 * Holds a CameraView and a boolean fixed at construction, and forwards both unchanged to the
 * static CameraView.applyAffectOverLayer call each time run executes.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyAffectOverLayer.
 */
public final class ApplyAffectOverLayerTask implements Runnable {
    private final CameraView $this;
    private final boolean turnOn;

    public ApplyAffectOverLayerTask(CameraView $this, boolean turnOn) {
        this.$this = $this;
        this.turnOn = turnOn;
    }

    @Override
    public final void run() {
        CameraView.applyAffectOverLayer($this, turnOn);
    }
}
