package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.media.glutil.Viewport;

/**
 * A BaseDrawer run the way the editor's drawer runs it, but on the test thread: posted work runs
 * at once, with the EGL context of the test current.
 */
class TestDrawer extends BaseDrawer {

    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }

    @Override
    protected void onGlInit() {
    }

    @Override
    protected void onGlRelease() {
    }

    /**
     * The view the picture is shown in, and the part of it the picture fills.
     */
    void setSizes(int viewWidth, int viewHeight, Viewport viewport) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.drawViewport = viewport;
    }

    void scale(float renderScale) {
        setRenderScale(renderScale);
    }
}
