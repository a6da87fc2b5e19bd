/*
 * Runnable that holds one GuideRippleView and, each time run is called, passes it to the static
 * GuideRippleView.runNestedTask.
 */
package com.prilaren.indie.view;

public final class GuideRippleViewNestedRunnable implements Runnable {
    private final GuideRippleView view;

    public GuideRippleViewNestedRunnable(GuideRippleView guideRippleView) {
        this.view = guideRippleView;
    }

    @Override
    public final void run() {
        GuideRippleView.runNestedTask(this.view);
    }
}
