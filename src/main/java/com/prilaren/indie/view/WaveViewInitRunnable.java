/*
 * Runnable that holds a WaveView and passes it to WaveView.runInitTask when run.
 */
package com.prilaren.indie.view;

public final class WaveViewInitRunnable implements Runnable {
    private final WaveView view;

    public WaveViewInitRunnable(WaveView waveView) {
        this.view = waveView;
    }

    @Override
    public final void run() {
        WaveView.runInitTask(this.view);
    }
}
