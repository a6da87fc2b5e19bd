/*
 * Checks camera and storage permissions against the app-wide context and shows a toast asking for
 * camera permission. Each check returns false, and the tip does nothing, while that context is
 * still null.
 */
package com.prilaren.indie.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.prilaren.indie.MyApplication;
import com.ryzenrise.indie.R;

public class PermissionUtils2 {

    /**
     * True only when camera and external-storage write permissions are both granted.
     */
    public static boolean hasCameraAndWritePermission() {
        if (MyApplication.appContext == null) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(MyApplication.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MyApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission() {
        if (MyApplication.appContext == null) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(MyApplication.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission() {
        if (MyApplication.appContext == null) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(MyApplication.appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the grant_camera string as a short toast.
     */
    public static void showCameraPermissionTip() {
        if (MyApplication.appContext == null) {
            return;
        }
        ToastHelper.showShort(MyApplication.appContext.getString(R.string.grant_camera));
    }

}
