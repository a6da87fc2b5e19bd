/*
 * Gates four MainActivity actions behind Android runtime permissions. Each
 * show...WithPermissionCheck method runs its action at once when every permission in its array is
 * already held, and otherwise asks the system for that whole array under a fixed request code. The
 * activity must pass the system's answer back into onRequestPermissionsResult, which maps the code
 * to the same action and runs it only if every requested permission was granted. Request codes 0
 * to 3 and the static arrays are shared by both halves, so a code or array changed in one place
 * must be changed in the other too.
 */
package com.prilaren.indie.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {
    /**
     * Checked and requested as one set, so the camera action also needs storage write access;
     * request code 2 pairs with this array.
     */
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storageAndAudioPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
    private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    static void showCameraWithPermissionCheck(@NonNull MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
            target.startCamera();
        } else {
            ActivityCompat.requestPermissions(target, cameraPermissions, 2);
        }
    }

    static void showStorageWithPermissionCheck(@NonNull MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.startRecordFlow();
        } else {
            ActivityCompat.requestPermissions(target, storagePermissions, 1);
        }
    }

    static void showStorageAndAudioWithPermissionCheck(@NonNull MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storageAndAudioPermissions)) {
            target.startRecording();
        } else {
            ActivityCompat.requestPermissions(target, storageAndAudioPermissions, 0);
        }
    }

    static void showReadStorageWithPermissionCheck(@NonNull MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, readStoragePermissions)) {
            target.openAlbum();
        } else {
            ActivityCompat.requestPermissions(target, readStoragePermissions, 3);
        }
    }

    /**
     * Expects the code that was passed to requestPermissions; an unknown code reaches default and
     * does nothing, and a refusal for codes 0 to 2 is dropped with no callback.
     */
    static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecording();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordFlow();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbum();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, readStoragePermissions)) {
                    target.onStoragePermissionDenied();
                }
                break;
            default:
        }
    }
}
