/*
 * Captures a CameraView and an int seed at construction and forwards both unchanged to
 * CameraView.applyKiraType whenever the task runs.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyKiraType.
 */
public final class ApplyKiraTypeTask implements Runnable {
    private final CameraView $this;
    private final int seed;

    public ApplyKiraTypeTask(CameraView $this, int seed) {
        this.$this = $this;
        this.seed = seed;
    }

    @Override
    public final void run() {
        CameraView.applyKiraType($this, seed);
    }
}
