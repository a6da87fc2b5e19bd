/*
 * Runnable that captures a ModeMenuView and passes it to the static ModeMenuView.runPlayAnimTask
 * each time it runs.
 */
package com.prilaren.indie.view;

public final class ModeMenuViewPlayAnimRunnable implements Runnable {
    private final ModeMenuView view;

    public ModeMenuViewPlayAnimRunnable(ModeMenuView modeMenuView) {
        this.view = modeMenuView;
    }

    @Override
    public final void run() {
        ModeMenuView.runPlayAnimTask(this.view);
    }
}
