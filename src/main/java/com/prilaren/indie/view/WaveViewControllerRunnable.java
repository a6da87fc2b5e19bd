/*
 * Runnable that fixes a WaveView and an int index at construction and forwards both to
 * WaveView.runControllerTask when run.
 */
package com.prilaren.indie.view;

public final class WaveViewControllerRunnable implements Runnable {
    private final int index;
    private final WaveView view;

    public WaveViewControllerRunnable(WaveView waveView, int i) {
        this.view = waveView;
        this.index = i;
    }

    @Override
    public final void run() {
        WaveView.runControllerTask(this.view, this.index);
    }
}
