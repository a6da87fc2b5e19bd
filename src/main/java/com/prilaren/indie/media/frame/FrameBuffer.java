package com.prilaren.indie.media.frame;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;

/**
 * One camera preview frame held in an OpenCV Mat: the full-height Y plane followed by the
 * half-height chroma plane (NV21 or YV12), as the camera's preview callback fills it. Not a GL
 * frame buffer. The Mat stays owned by the caller, who refills it for every frame.
 */
public class FrameBuffer implements CameraBridgeViewBase.CvCameraViewFrame {

    private final Mat yuvFrame;
    private final int width;
    private final int height;
    private Mat gray;

    /**
     * The last argument is the preview format CameraController reports through getRotation. Both
     * formats it sets start with the Y plane, so gray reads the same rows for either.
     */
    public FrameBuffer(Mat yuvFrame, int width, int height, int previewFormat) {
        this.yuvFrame = yuvFrame;
        this.width = width;
        this.height = height;
    }

    /**
     * The luminance rows of the frame, width × height, sharing memory with the YUV Mat, so it
     * always shows the frame last copied in.
     */
    @Override
    public Mat gray() {
        if (gray == null) {
            gray = yuvFrame.submat(0, height, 0, width);
        }
        return gray;
    }

    /**
     * Frees only the view made by gray; the YUV Mat is released by its owner.
     */
    public void release() {
        if (gray != null) {
            gray.release();
            gray = null;
        }
    }
}
