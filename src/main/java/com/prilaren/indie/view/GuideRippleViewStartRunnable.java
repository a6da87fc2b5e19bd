/*
 * Runnable that captures a GuideRippleView and hands it to the static GuideRippleView.runStartTask
 * whenever run is called.
 */
package com.prilaren.indie.view;

public final class GuideRippleViewStartRunnable implements Runnable {
    private final GuideRippleView view;

    public GuideRippleViewStartRunnable(GuideRippleView guideRippleView) {
        this.view = guideRippleView;
    }

    @Override
    public final void run() {
        GuideRippleView.runStartTask(this.view);
    }
}
