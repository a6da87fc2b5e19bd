/*
 * Asks for one runtime permission at a time, passing the caller's request code so the answer can
 * be matched in the activity's permission-result callback.
 */
package com.luck.picture.lib.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    public static void requestPermission(Activity mActivity, String permission, int result) {
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, result);
    }

    /**
     * Below API 23 this returns true without asking. From API 23 on, a missing grant returns false
     * and fires the request, so callers must wait for the result.
     */
    public static boolean checkPermission(Activity mActivity, String permission, int result) {
        boolean isHasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                isHasPermission = false;
                mActivity.requestPermissions(new String[]{permission}, result);
            }
        }
        return isHasPermission;
    }
}
