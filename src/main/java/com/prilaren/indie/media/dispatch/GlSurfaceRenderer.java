/*
 * Runs EGL rendering on its own HandlerThread. Each public method posts a message code (0 to 4) or
 * a runnable to that thread's Handler, and handleMessage sends each code to a private method:
 * create the context and window surface, release or rebuild the surface, draw a SurfaceTexture
 * frame, or tear everything down. The EGL objects and the cached texture are only touched from
 * those handler-run methods. A RendererListener gets lifecycle and drawing callbacks on the same
 * thread. Once code 2 has run, the handler field is null, so every later public call returns
 * without doing anything.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.prilaren.indie.media.egl.EglContext;
import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.egl.EglSurface;

public class GlSurfaceRenderer implements Handler.Callback {
    private static final String TAG = EglContext.class.getSimpleName();

    /**
     * Made once by createContext and kept across surface rebuilds; only releaseResources frees it.
     */
    private EglCore eglCore;
    private EglSurface eglSurface;
    /**
     * The first non-null SurfaceTexture given to drawTexture, kept so that redraws called with
     * null reuse it.
     */
    private SurfaceTexture texture;

    /**
     * Passed to glViewport. Only setSurfaceWithSize assigns these, so they stay 0 until it is
     * called.
     */
    private int width, height;
    private RendererListener listener;

    private Surface surface;

    /**
     * Becomes false only after createContext has both a context and a surface. releaseResources
     * sets it back to true before tearing down.
     */
    private volatile boolean released = true;

    private HandlerThread thread;
    /**
     * Other threads read this while releaseResources sets it to null on the render thread. Each
     * caller copies it to a local so the null check and the send use the same reference.
     */
    private volatile Handler handler;

    /**
     * The thread starts at once, so calls can be posted right after construction.
     */
    public GlSurfaceRenderer() {
        thread = new HandlerThread("GLHandlerThread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }


    public void setListener(RendererListener listener) {
        this.listener = listener;
    }

    /**
     * The surface is stored before posting so that code 0 (createContext) finds it. The viewport
     * size is left unchanged.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.sendMessage(h.obtainMessage(0));
    }

    /**
     * Code 3 rebuilds the EGL surface for this Surface and redraws at the new size.
     */
    public void setSurfaceWithSize(Surface surface, int surfaceWidth, int surfaceHeight) {
        this.surface = surface;
        this.width = surfaceWidth;
        this.height = surfaceHeight;
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.sendMessage(h.obtainMessage(3));
    }

    /**
     * Code 1 frees only the EGL surface, keeps the context, and reports onSurfaceDestroyed.
     */
    public void destroyEglSurface() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.sendMessage(h.obtainMessage(1));
    }

    /**
     * Code 2 is queued behind any messages already pending, so those still run before teardown.
     */
    public void release() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.sendMessage(h.obtainMessage(2));
    }

    /**
     * Null until createContext succeeds and after release.
     */
    public EglCore getEglCore() {
        return eglCore;
    }



    public boolean isReleased() {
        return released;
    }

    public void runOnRenderThread(Runnable runnable) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(runnable);
    }

    /**
     * Code 4 carries the texture in obj; a null texture redraws the cached one.
     */
    public void requestDraw(SurfaceTexture surfaceTexture) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.sendMessage(h.obtainMessage(4, surfaceTexture));
    }

    public void cancelPending() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        // A null token removes every pending message and posted runnable, including a queued
        // release.
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                createContext();
                break;

            case 1:
                releaseSurface(true);
                break;

            case 2:
                releaseResources();
                break;

            case 3:
                recreateSurface();
                break;

            case 4:
                drawTexture((SurfaceTexture) message.obj);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void createContext() {
        if (surface == null) {
            Log.e(TAG, "doCreateContext: surface is null");
            return;
        }
        // An existing core is reused. If creation fails, the method returns with released still
        // true and no listener call.
        if (eglCore == null) {
            try {
                eglCore = new EglCore(null, 1);
            } catch (Exception e) {
                Log.e(TAG, "doCreateContext: create EGLSurface failed");
                e.printStackTrace();
                return;
            }
        }

        if (eglSurface == null) {
            try {
                eglSurface = new EglSurface(eglCore, surface, false);
                // Binds the new surface on this thread so the listener can issue GL calls after
                // onContextCreated.
                eglSurface.makeCurrent();
            } catch (Exception e) {
                Log.e(TAG, "doCreateContext: create EGLSurface failed");
                e.printStackTrace();
                return;
            }
        }

        released = false;

        if (listener != null) {
            listener.onContextCreated();
        }
    }

    private void releaseSurface(boolean notifyListener) {
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }

        if (notifyListener && listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

    private void recreateSurface() {
        // The same Surface is already wrapped, so the cached texture is drawn twice and
        // onSurfaceCreated is reported without rebuilding.
        if (eglSurface != null && eglSurface.getSurface() == surface) {
            drawTexture(null);
            drawTexture(null);
            if (listener != null) {
                listener.onSurfaceCreated();
            }
            return;
        }

        // Otherwise the old surface is freed without sending onSurfaceDestroyed, then the new
        // Surface is wrapped.
        releaseSurface(false);

        try {
            eglSurface = new EglSurface(eglCore, surface, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "doRecreateGLSurface: create EGLSurface failed");
            // After a failure eglSurface is null, so drawTexture returns early until a later
            // surface succeeds.
            releaseSurface(false);
            return;
        }

        drawTexture(null);

        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    private void drawTexture(SurfaceTexture surfaceTexture) {
        // Nothing can be drawn without a surface, or with neither a cached nor a passed texture.
        if (eglSurface == null || (texture == null && surfaceTexture == null)) {
            return;
        }

        // Example: a first call with A caches A. A later call with B draws B but the cache stays
        // A. A call with null draws A.
        if (texture == null) {
            texture = surfaceTexture;
        }

        if (surfaceTexture == null) {
            surfaceTexture = texture;
        }

        try {
            eglSurface.makeCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // With no listener there is nothing to draw, so no swap happens.
        if (listener == null) {
            return;
        }

        GLES20.glViewport(0, 0, width, height);

        listener.onDrawFrame(surfaceTexture);

        // The swap comes after the listener draws so the finished frame is shown, then
        // onFrameDrawn follows.
        eglSurface.swapBuffers();

        listener.onFrameDrawn();
    }

    private void releaseResources() {
        // Set first so isReleased reports true while teardown is still in progress.
        released = true;

        releaseSurface(false);

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        if (thread != null) {
            // Quitting stops the looper, so pending messages are dropped and later posts fail.
            thread.quit();
            thread = null;
        }

        handler = null;

        if (listener != null) {
            listener.onRenderReleased();
        }
    }

    /**
     * Every callback runs on the render thread, inside handleMessage.
     */
    public interface RendererListener {

        void onContextCreated();

        void onSurfaceCreated();

        void onSurfaceDestroyed();

        void onDrawFrame(SurfaceTexture texture);

        void onFrameDrawn();

        void onRenderReleased();
    }

}
