/*
 * Runnable that captures a ModeMenuView and passes it to the static ModeMenuView.runTouchTask each
 * time it runs.
 */
package com.prilaren.indie.view;

public final class ModeMenuViewTouchRunnable implements Runnable {
    private final ModeMenuView view;

    public ModeMenuViewTouchRunnable(ModeMenuView modeMenuView) {
        this.view = modeMenuView;
    }

    @Override
    public final void run() {
        ModeMenuView.runTouchTask(this.view);
    }
}
