/*
 * Stores a CameraView and a flipped flag and passes both unchanged to CameraView.setFlipped
 * whenever the task runs.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.setFlipped.
 */
public final class SetFlippedTask implements Runnable {
    private final CameraView $this;
    private final boolean flipped;

    public SetFlippedTask(CameraView $this, boolean flipped) {
        this.$this = $this;
        this.flipped = flipped;
    }

    @Override
    public final void run() {
        CameraView.setFlipped($this, flipped);
    }
}
