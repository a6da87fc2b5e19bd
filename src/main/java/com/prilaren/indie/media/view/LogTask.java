/*
 * Holds a CameraView and a message string and passes both unchanged to CameraView.log whenever run
 * executes.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.log.
 */
public final class LogTask implements Runnable {
    private final CameraView $this;
    private final String log;

    public LogTask(CameraView $this, String log) {
        this.$this = $this;
        this.log = log;
    }

    @Override
    public final void run() {
        CameraView.log($this, log);
    }
}
