/*
 * Wraps the legacy android.hardware.Camera for a live preview with buffered frame callbacks. The
 * open methods record which camera to use and the target SurfaceTexture; openCamera then releases
 * any previous camera, opens the new one and configures it through setupParameters. Configuration
 * picks a preview size matching the requested height/width ratio, binds the texture, queues one
 * callback buffer sized from the preview format, starts the preview and finally starts the motion
 * detector. The owned MotionDetector calls refocus when the device moves; it is stopped before
 * every reopen and in pause, and destroyed in release. The focus, flash and buffer methods do
 * nothing or return false while no camera is open.
 */
package com.prilaren.indie.media.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.prilaren.indie.util.CameraUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraController {

    private static final String TAG = "CameraController";
    /**
     * openCurrent and switchCamera treat 0 as the back camera and any other value as the front
     * one; the value is passed unchanged to Camera.open.
     */
    private int cameraId = 0;
    private Camera camera;
    private Camera.Size previewSize;
    private int rotation;
    /**
     * Stored by the open methods before openCamera runs, so setupParameters can bind it; it is not
     * replaced when an open call reuses the running camera.
     */
    private SurfaceTexture previewTexture;
    /**
     * Created in the constructor, set to null by release, and recreated on demand by
     * startMotionDetector, so the controller can be reopened after release.
     */
    private MotionDetector motionDetector;

    public CameraController() {
        initMotionDetector();
    }

    /**
     * In buffer mode frames are delivered only into buffers queued with addCallbackBuffer;
     * setupParameters queues one, so the callback must hand each buffer back to keep frames
     * coming. Platform exceptions are printed and swallowed.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallbackWithBuffer(callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (camera == null) {
            return;
        }
        camera.addCallbackBuffer(buffer);
    }

    /**
     * 打开相机
     *
     * @return 打开相机是否成功
     */
    private boolean openCamera(float aspectRatio) {
        // The detector is stopped first so no refocus reaches a camera that is being released, and
        // the old camera must be freed before the device can be opened again.
        stopMotionDetector();
        releaseCamera();

        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            logError("相机打开异常");
            e.printStackTrace();
            return false;
        }
        try {
            // If configuration throws, false is returned but the opened camera stays in the field,
            // so a later pause or release still frees it.
            setupParameters(aspectRatio);
            return true;
        } catch (Exception e) {
            logError("相机预览设置异常");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置相机参数
     *
     * @throws Exception
     */
    private void setupParameters(float aspectRatio) throws Exception {
        // Runs only from openCamera after Camera.open succeeded, so camera is non-null here. Any
        // exception thrown below makes openCamera return false.
        Camera.Parameters params = camera.getParameters();
        if (params == null) {
            throw new Exception("相机参数获取异常");
        }
        // A null size aborts setup and leaves previewSize null, which also disables focusAt and
        // the reuse check in the open methods.
        previewSize = CameraUtils.findPreviewSize(params, aspectRatio);
        if (previewSize == null) {
            throw new IllegalStateException("Preview size not found");
        }
        logInfo("preview size width=" + previewSize.width + " height=" + previewSize.height);
        params.setRecordingHint(true);
        //设置预览尺寸
        params.setPreviewSize(previewSize.width, previewSize.height);
        //设置预览格式 返回值是预览Buffer旋转角度
        rotation = CameraUtils.setPreviewFormat(params);
        //设置显示方向
        CameraUtils.setDisplayOrientation(camera);
        //设置相机参数
        camera.setParameters(params);
        //设置Surface
        camera.setPreviewTexture(previewTexture);
        //设置回调缓冲
        camera.addCallbackBuffer(new byte[previewBufferSize(previewSize, params.getPreviewFormat())]);
        //开启预览
        camera.startPreview();
        // Reached only after the preview is running; if any earlier step throws, the detector
        // stays stopped.
        startMotionDetector();
    }

    /**
     * Used when an open request finds the same camera already running at the same ratio: instead
     * of reopening, one more buffer of the current size is queued. Each such call adds another
     * buffer.
     */
    private void addPreviewBuffer() {
        try {
            camera.addCallbackBuffer(new byte[previewBufferSize(previewSize, camera.getParameters().getPreviewFormat())]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the camera reports at least one focus area. Any running autofocus is
     * cancelled before the new area is applied, then a new autofocus starts without a callback;
     * errors while applying or focusing are ignored.
     */
    public void focusAt(int x, int y, int moveOffset) {
        if (camera == null || previewSize == null) {
            return;
        }
        Camera.Area tapArea = CameraUtils.getFocusArea(x, y, previewSize.width, previewSize.height, 1.0f);
        Camera.Parameters params;
        try {
            params = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final int numFocusAreas = params.getMaxNumFocusAreas();
        if (numFocusAreas > 0) {
            List<Camera.Area> newFocusAreas = new ArrayList<>(2);
            newFocusAreas.add(tapArea);
            try {
                params.setFocusAreas(newFocusAreas);
                camera.cancelAutoFocus();
                camera.setParameters(params);
                camera.autoFocus(null);
            } catch (Exception e) {
            }
        }
    }

    public boolean openCurrent(SurfaceTexture texture, float aspectRatio) {
        if (cameraId == 0) {
            return openBackCamera(texture, aspectRatio);
        }
        return openFrontCamera(texture, aspectRatio);
    }

    public boolean openBackCamera(SurfaceTexture texture, float aspectRatio) {
        // Reuse check: same camera, still open, and height/width within 1e-5 of the requested
        // ratio. With a 1280x720 preview the ratio is 720/1280 = 0.5625, so a request for 0.5625
        // only adds a buffer, while 0.75 reopens the camera. The texture argument is ignored on
        // reuse.
        if (cameraId == 0 && camera != null
                && previewSize != null
                && Math.abs(previewSize.height * 1.0f / previewSize.width - aspectRatio) < 0.00001) {
            addPreviewBuffer();
            return true;
        }
        cameraId = 0;
        previewTexture = texture;
        return openCamera(aspectRatio);
    }

    public boolean openFrontCamera(SurfaceTexture texture, float aspectRatio) {
        if (cameraId == 1 && camera != null
                && previewSize != null
                && Math.abs(previewSize.height * 1.0f / previewSize.width - aspectRatio) < 0.00001) {
            addPreviewBuffer();
            return true;
        }
        cameraId = 1;
        previewTexture = texture;
        return openCamera(aspectRatio);
    }

    /**
     * The target method sees a different cameraId, so its reuse check fails and the other camera
     * is always opened.
     */
    public boolean switchCamera(SurfaceTexture texture, float aspectRatio) {
        if (cameraId == 0) {
            return openFrontCamera(texture, aspectRatio);
        }
        return openBackCamera(texture, aspectRatio);
    }

    public boolean setFlashOn(boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Torch keeps the flash lit continuously. False comes back when reading or writing the
            // parameters throws.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only torch mode counts as on; any other flash mode reports false.
     */
    public boolean isFlashOn() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算PreviewBuffer所需要的大小
     *
     * @param previewSize 预览尺寸
     * @param format      预览格式
     * @return 需要的大小
     */
    private int previewBufferSize(Camera.Size previewSize, int format) {
        // Example for a 12-bit format such as NV21 at 1280x720: 1280 * 720 * 12 / 8 = 1,382,400
        // bytes. A format ImageFormat does not know gives -1 bits, a negative size, and the array
        // allocation in the callers then throws.
        return previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(format) / 8;
    }

    //获取分辨率
    public Camera.Size getPreviewSize() {
        // Null until a size has been chosen; it is kept after pause, because releaseCamera does
        // not clear it.
        return previewSize;
    }

    /**
     * 获取旋转角度，即预览帧数据与手机方向的角度差
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 是否前置摄像头
     */
    public boolean isFrontCamera() {
        // CAMERA_FACING_FRONT is 1, the same id openFrontCamera stores.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /*
     * 初始化运动检测器
     */
    private void initMotionDetector() {
        motionDetector = new MotionDetector();
        // MotionDetector invokes the listener on its own sensor thread, so refocus runs there, not
        // on the thread that opened the camera.
        motionDetector.setListener(this::refocus);
    }

    /**
     * Restarts autofocus without changing the focus areas; exceptions are ignored.
     */
    private void refocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (Exception e) {
        }
    }

    private void startMotionDetector() {
        if (motionDetector == null) {
            initMotionDetector();
        }
        motionDetector.start();
    }

    private void stopMotionDetector() {
        if (motionDetector != null) {
            motionDetector.stop();
        }
    }

    /**
     * Keeps the detector and its thread for the next open; release also destroys them.
     */
    public void pause() {
        stopMotionDetector();
        releaseCamera();
    }

    public void release() {
        stopMotionDetector();
        releaseCamera();
        if (motionDetector != null) {
            motionDetector.release();
            motionDetector = null;
        }
    }

    /**
     * Detaches the callback and buffers before stopping the preview and releasing. The field
     * becomes null only when every step succeeds; if one throws, the reference is kept.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.addCallbackBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logError(String msg) {
        Log.e(TAG, msg);
    }

    private void logInfo(String msg) {
        Log.i(TAG, msg);
    }

}
