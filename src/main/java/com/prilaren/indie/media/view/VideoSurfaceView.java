/*
 * Runs EGL and drawing on a dedicated render thread for a view built on OpenCV's
 * CameraBridgeViewBase, which opens no camera itself. The constructor starts that thread, whose
 * looper owns a RenderHandler. Surface callbacks and public calls only post messages to it, so EGL
 * and GL work and all Renderer callbacks happen on that one thread in message order. The handler
 * keeps the EGL core, the window surface and the last SurfaceTexture: creation makes the context,
 * size changes rebuild the surface and redraw, and each new SurfaceTexture draws a frame.
 * Destruction blocks the UI callback on a latch until the surface is released, and releaseGl ends
 * the thread.
 */
package com.prilaren.indie.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.egl.EglSurface;
import com.prilaren.indie.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import org.opencv.android.CameraBridgeViewBase;

public class VideoSurfaceView extends CameraBridgeViewBase implements
        SurfaceHolder.Callback, Runnable {
    private static final String TAG = "VideoSurfaceView";
    /**
     * Volatile because the render thread sets it and clears it on exit while other threads read
     * it. While it is null, calls that would post to it do nothing.
     */
    private volatile RenderHandler renderHandler;
    private Renderer renderer;
    /**
     * Set for each destroy and counted down by the render thread after releasing the surface, or
     * when the thread exits.
     */
    private volatile CountDownLatch surfaceReleased;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        getHolder().addCallback(this);
        // The thread runs run() below. Calls made before its handler exists find renderHandler
        // null and send nothing.
        new Thread(this).start();
    }


    @Override
    protected boolean connectCamera(int width, int height) {
        return true;
    }

    @Override
    protected void disconnectCamera() {

    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Every method here is called on the render thread, from the handler.
     */
    public interface Renderer {
        void onSurfaceChanged(int width, int height);

        void onGlContextCreated(EglCore glCore);

        void onDrawFrame(SurfaceTexture surfaceTexture);

        void onFrameDrawn();

        void onSurfaceDestroyed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RenderHandler handler = renderHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_CREATE));
        }
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RenderHandler handler = renderHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_CHANGED));
        }
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the EGL surface is queued after the base class has handled the destroy, and
        // the callback waits until the render thread has done it.
        super.surfaceDestroyed(holder);
        RenderHandler handler = renderHandler;
        if (handler != null) {
            // Published through the volatile field before the message is sent, so the render
            // thread counts down this latch. The wait is skipped when sendMessage fails because
            // the looper is quitting, since nothing would release it.
            CountDownLatch released = new CountDownLatch(1);
            surfaceReleased = released;
            if (handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_RELEASE_EGL_SURFACE))) {
                try {
                    released.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public EglCore getGLCore() {
        return renderHandler.glCore;
    }

    public EglSurface getPreviewGLSurface() {
        return renderHandler.eglSurface;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        RenderHandler handler = renderHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_TEXTURE_FRAME_AVAILABLE,
                    surfaceTexture));
        }
    }

    public void releaseGl() {
        RenderHandler handler = renderHandler;
        if (handler != null) {
            // Quit releases the surface and the context, then stops the looper, which lets run()
            // finish.
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_QUIT));
        }
    }

    public void queueEvent(Runnable task) {
        RenderHandler handler = renderHandler;
        if (handler != null) {
            // Runs the task on the render thread, so it can make GL calls against that thread's
            // context.
            handler.post(task);
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the view alive. Each method that
     * needs the view checks that it still exists.
     */
    private static class RenderHandler extends Handler {
        private static final int MSG_CREATE = 0;
        private static final int MSG_RELEASE_EGL_SURFACE = 1;
        private static final int MSG_QUIT = 2;
        private static final int MSG_SURFACE_CHANGED = 3;
        private static final int MSG_SURFACE_TEXTURE_FRAME_AVAILABLE = 4;

        private EglCore glCore;
        private EglSurface eglSurface;
        private WeakReference<VideoSurfaceView> viewRef;
        private SurfaceTexture surfaceTexture;

        public RenderHandler(VideoSurfaceView surfaceView) {
            viewRef = new WeakReference<>(surfaceView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE:
                    createGlContext();
                    break;
                case MSG_RELEASE_EGL_SURFACE:
                    releaseSurface();
                    break;
                case MSG_QUIT:
                    quit2();
                    break;
                case MSG_SURFACE_CHANGED:
                    recreateSurface();
                    break;
                case MSG_SURFACE_TEXTURE_FRAME_AVAILABLE:
                    drawFrame((SurfaceTexture) msg.obj);
                    break;
            }
        }

        private void createGlContext() {
            VideoSurfaceView surfaceView = viewRef.get();
            if (surfaceView == null) {
                ToastHelper.showShort("create gl context fail because surfaceView weak ref is null");
                return;
            }

            // The EGL core is made once and kept across surface changes; only the window surface
            // is rebuilt.
            if (glCore == null) {
                try {
                    glCore = new EglCore(null, 1);
                } catch (Exception e) {
                    Log.e(TAG, "create EGLSurface failed");
                    e.printStackTrace();
                    return;
                }
            }

            // An existing surface is kept, but the renderer is still told the context was created.
            // A failed makeCurrent is only logged, and the callback still runs.
            if (eglSurface == null) {
                try {
                    eglSurface = new EglSurface(glCore, surfaceView.getHolder().getSurface(), false);
                } catch (Exception e) {
                    Log.e(TAG, "create EGLSurface failed");
                    e.printStackTrace();
                    return;
                }

                try {
                    eglSurface.makeCurrent();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            if (surfaceView.renderer != null) {
                surfaceView.renderer.onGlContextCreated(glCore);
            }
        }

        private void releaseSurface() {
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }

            VideoSurfaceView surfaceView = viewRef.get();
            if (surfaceView != null && surfaceView.renderer != null) {
                surfaceView.renderer.onSurfaceDestroyed();
            }
            // Counting down frees a surfaceDestroyed waiting on the latch. It also runs when no
            // surface existed, and extra countdowns on a finished latch have no effect.
            if (surfaceView != null && surfaceView.surfaceReleased != null) {
                surfaceView.surfaceReleased.countDown();
            }
        }

        private void recreateSurface() {
            VideoSurfaceView surfaceView = viewRef.get();
            if (surfaceView == null) {
                Log.e(TAG, "create gl context fail because surfaceView weak ref is null");
                return;
            }

            // The surface is rebuilt only when the holder now hands out a different Surface object
            // than the one bound to EGL.
            if (eglSurface == null || eglSurface.getSurface() != surfaceView.getHolder().getSurface()) {

                if (eglSurface != null) {
                    eglSurface.release();
                    eglSurface = null;
                }

                try {
                    eglSurface = new EglSurface(glCore, surfaceView.getHolder().getSurface(), false);
                } catch (Exception e) {
                    Log.e(TAG, "create EGLSurface failed");
                    // The cleanup also reports onSurfaceDestroyed and counts down any pending
                    // latch.
                    releaseSurface();
                    return;
                }

                if (surfaceView.renderer != null) {
                    surfaceView.renderer.onSurfaceChanged(surfaceView.getWidth(), surfaceView.getHeight());
                }

                // drawFrame(null) repeats the last remembered SurfaceTexture, so nothing is drawn
                // until one has arrived.
                drawFrame(null);

            } else {
                if (surfaceView.renderer != null) {
                    surfaceView.renderer.onSurfaceChanged(surfaceView.getWidth(), surfaceView.getHeight());
                }

                drawFrame(null);
                drawFrame(null);
            }

        }

        private void drawFrame(SurfaceTexture surfaceTexture) {
            if (eglSurface == null) {
                return;
            }
            if (this.surfaceTexture == null && surfaceTexture == null) {
                return;
            }

            VideoSurfaceView surfaceView = viewRef.get();
            if (surfaceView == null || surfaceView.renderer == null) {
                return;
            }

            // remember the last texture so a redraw without a new one can reuse it
            if (surfaceTexture != null) {
                this.surfaceTexture = surfaceTexture;
            }
            if (surfaceTexture == null) {
                surfaceTexture = this.surfaceTexture;
            }

            try {
                // Made current before every frame, because recreateSurface installs a new surface
                // without making it current.
                eglSurface.makeCurrent();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
            surfaceView.renderer.onDrawFrame(surfaceTexture);
            eglSurface.swapBuffers();

            surfaceView.renderer.onFrameDrawn();
        }


        private void quit2() {
            releaseSurface();
            if (glCore != null) {
                glCore.release();
                glCore = null;
            }
            Looper.myLooper().quit();
        }
    }


    @Override
    public void run() {
        Looper.prepare();
        renderHandler = new RenderHandler(this);
        Looper.loop();
        // Cleared so that later calls from other threads post nothing. Any latch still set is
        // counted down, so a waiting surfaceDestroyed does not stay blocked after the thread ends.
        renderHandler = null;
        CountDownLatch released = surfaceReleased;
        if (released != null) {
            released.countDown();
        }
    }
}
