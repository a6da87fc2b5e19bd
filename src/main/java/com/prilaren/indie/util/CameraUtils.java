/*
 * Picks a preview size, display orientation, preview pixel format and tap-to-focus area for the
 * legacy android.hardware.Camera API. The methods are independent static helpers. A caller
 * typically passes the same Camera.Parameters to findPreviewSize and setPreviewFormat before
 * applying them to the camera. setDisplayOrientation reads the current display rotation through
 * the app-wide context, so that context must already be set.
 */
package com.prilaren.indie.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.prilaren.indie.MyApplication;

import java.util.List;

public class CameraUtils {

    //从预览尺寸列表中找到合适的预览尺寸（优先读取大尺寸）
    public static Camera.Size findPreviewSize(Camera.Parameters parameters, float textureRatio) throws Exception {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        for (Camera.Size size : previewSizes) {
            float previewRatio = 1f * size.height / size.width;
            if (Math.abs(textureRatio - previewRatio) < 0.001f
                    && (bestSize == null || size.width > bestSize.width)) {
                bestSize = size;
            }
        }
        if (bestSize != null) {
            return bestSize;
        }

        Camera.Size defaultSize = parameters.getPreferredPreviewSizeForVideo();
        if (defaultSize == null && previewSizes != null && previewSizes.size() > 0) {
            defaultSize = previewSizes.get(0);
        }
        return defaultSize;
    }

    //调整相机界面的方向
    public static void setDisplayOrientation(Camera camera) throws Exception {
        WindowManager windowManager = (WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Only rotations 0 and 270 change the orientation; at 90 or 180 the camera keeps whatever
        // orientation it already had.
        if (display.getRotation() == Surface.ROTATION_0) {
            camera.setDisplayOrientation(90);
        } else if (display.getRotation() == Surface.ROTATION_270) {
            camera.setDisplayOrientation(180);
        }
    }

    //优先将预览格式设置为 NV21，模拟器中设置为 YV12
    public static int setPreviewFormat(Camera.Parameters parameters) {
        // Each check tests a Build field for a value an emulator build reports; the first true
        // test selects the emulator branch.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            // The chosen format is returned so the caller knows how the preview buffers are laid
            // out.
            parameters.setPreviewFormat(0x32315659);        //ImageFormat.YV12
            return 0x32315659;
        } else {
            parameters.setPreviewFormat(ImageFormat.NV21);
            return ImageFormat.NV21;
        }
    }

    /**
     * Maps a touch point into the camera's -1000..1000 area space, scaling x against height and y
     * against width. Example: pivotX 540, height 1080, scaleRatio 1 gives a size of 200 and
     * 540/1080*2000-1000 = 0, so left is -100 and right is 100. Near an edge, clamping the right
     * and bottom can make the rectangle smaller than FOCUS_AREA_SIZE. The weight 800 lies within
     * the API's 1..1000 range.
     */
    public static Camera.Area getFocusArea(float pivotX, float pivotY, int width, int height, float scaleRatio) {
        int FOCUS_AREA_SIZE = (int) (200 * scaleRatio);
        int left = clamp((int) (pivotX / height * 2000 - 1000) - FOCUS_AREA_SIZE / 2, -1000, 1000);
        int top = clamp((int) (pivotY / width * 2000 - 1000) - FOCUS_AREA_SIZE / 2, -1000, 1000);
        Rect focusRect = new Rect(left,
                top,
                clamp(left + FOCUS_AREA_SIZE, -1000, 1000),
                clamp(top + FOCUS_AREA_SIZE, -1000, 1000));
        Camera.Area area = new Camera.Area(focusRect, 800);
        return area;
    }

    /**
     * The max test runs first, so if min is greater than max the result is max.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

}
