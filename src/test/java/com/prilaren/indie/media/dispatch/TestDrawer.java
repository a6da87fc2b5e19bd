package com.prilaren.indie.media.dispatch;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.egl.EglSurface;
import com.prilaren.indie.media.glutil.Viewport;
import com.prilaren.utils.EncryptShaderUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * A BaseDrawer run the way the editor's drawer runs it, but on the test thread: posted work runs
 * at once, with the EGL context of the test current.
 */
class TestDrawer extends BaseDrawer {

    private EglCore eglCore;
    EglSurface eglSurface;

    /**
     * Built as the editor builds its drawer: an EGL context and window surface current, the GL
     * resources made on them, and a 1080x1920 view that the picture fills. The GL calls are
     * recorded afresh.
     */
    static TestDrawer onScreen() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication(), false);
        RecordingGLES20.reset();
        TestDrawer drawer = new TestDrawer();
        drawer.eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        drawer.eglSurface = new EglSurface(drawer.eglCore, new Surface(new SurfaceTexture(1)), true);
        drawer.eglSurface.makeCurrent();
        drawer.initResources();
        drawer.setSizes(1080, 1920, new Viewport(0, 0, 1080, 1920));
        return drawer;
    }

    /**
     * Frees the GL resources, then the surface and the context onScreen made.
     */
    void close() {
        release();
        eglSurface.release();
        eglCore.release();
    }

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
