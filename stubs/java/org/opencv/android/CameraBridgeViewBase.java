// Stand-in for OpenCV's camera bridge view, with the member names this app calls.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.Mat;

/**
 * Connects the subclass's camera while the view is enabled and its surface exists, and hands each
 * delivered frame to the listener. Drawing is left to the subclass.
 */
public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {

    /** Set by the subclass to the size of the frames it delivers. */
    protected int frameWidth;
    protected int frameHeight;

    private final Object lock = new Object();
    private CvCameraListener listener;
    private boolean enabled;
    private boolean surfaceExists;
    private boolean started;
    private int surfaceWidth;
    private int surfaceHeight;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    public void setCvCameraListener(CvCameraListener listener) {
        this.listener = listener;
    }

    public void enableView() {
        synchronized (lock) {
            enabled = true;
            updateState();
        }
    }

    public void disableView() {
        synchronized (lock) {
            enabled = false;
            updateState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            surfaceExists = true;
            updateState();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceExists = false;
            updateState();
        }
    }

    /** Hands a frame to the listener; the Mat it returns is not drawn here. */
    protected void deliverFrame(CvCameraViewFrame frame) {
        CvCameraListener l = listener;
        if (l != null) {
            l.onCameraCvFrame(frame);
        }
    }

    private void updateState() {
        boolean shouldRun = enabled && surfaceExists;
        if (shouldRun && !started) {
            started = connectCamera(surfaceWidth, surfaceHeight);
            if (started && listener != null) {
                listener.onCameraStarted(frameWidth, frameHeight);
            }
        } else if (!shouldRun && started) {
            started = false;
            disconnectCamera();
            if (listener != null) {
                listener.onCameraStopped();
            }
        }
    }

    public interface CvCameraListener {
        Mat onCameraCvFrame(CvCameraViewFrame inputFrame);

        void onCameraStarted(int width, int height);

        void onCameraStopped();
    }

    public interface CvCameraViewFrame {
        Mat gray();
    }
}
