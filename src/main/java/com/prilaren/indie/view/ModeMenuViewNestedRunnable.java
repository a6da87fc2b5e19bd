/*
 * Runnable that captures a ModeMenuView and passes it to the static ModeMenuView.runNestedTask
 * each time it runs.
 */
package com.prilaren.indie.view;

public final class ModeMenuViewNestedRunnable implements Runnable {
    private final ModeMenuView view;

    public ModeMenuViewNestedRunnable(ModeMenuView modeMenuView) {
        this.view = modeMenuView;
    }

    @Override
    public final void run() {
        ModeMenuView.runNestedTask(this.view);
    }
}
