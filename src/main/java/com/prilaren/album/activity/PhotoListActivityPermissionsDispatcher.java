/*
 * Gates two PhotoListActivity actions behind runtime permissions: loading folders needs read
 * storage, and the camera needs camera plus write and read storage. If the permissions are already
 * held, the action runs at once. Otherwise a system request goes out with request code 0 or 1. The
 * activity must forward its results to onRequestPermissionsResult, which runs the action only when
 * every permission was granted. The camera path keeps the chosen media type in a static pending
 * request between the two calls.
 */
package com.prilaren.album.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.prilaren.album.bean.MediaType;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PhotoListActivityPermissionsDispatcher {


    private static final String[] READ_STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE"};


    static void loadFoldersWithCheck(@NonNull PhotoListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS)) {
            target.loadFolders();
        } else {
            // No pending request is stored for code 0, because the result handler calls
            // loadFolders directly.
            ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS, 0);
        }
    }

    private static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Holds only the latest camera request, so a second openCameraWithCheck before the result
     * arrives replaces the first media type.
     */
    private static GrantableRequest pendingRequest;

    static void openCameraWithCheck(@NonNull PhotoListActivity target, MediaType mediaType) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_STORAGE_PERMISSIONS)) {
            target.openCamera(mediaType);
        } else {
            pendingRequest = new PendingPhotoRequest(target, mediaType);
            ActivityCompat.requestPermissions(target, CAMERA_STORAGE_PERMISSIONS, 1);
        }
    }

    /**
     * Called from PhotoListActivity.onRequestPermissionsResult. A denial does nothing: the album
     * stays empty, and the camera is not opened.
     */
    static void onRequestPermissionsResult(@NonNull PhotoListActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadFolders();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
                    pendingRequest.grant();
                }
                // Cleared after both grant and denial, so a later code 1 result with no fresh
                // request cannot open the camera.
                pendingRequest = null;
                break;
        }
    }

    private static final class PendingPhotoRequest implements GrantableRequest {

        /**
         * Weak so the static pending request does not keep a finished activity alive; grant and
         * proceed then return without doing anything.
         */
        private final WeakReference<PhotoListActivity> activityRef;
        private final MediaType mediaType;

        private PendingPhotoRequest(@NonNull PhotoListActivity target, MediaType mediaType) {
            this.activityRef = new WeakReference<>(target);
            this.mediaType = mediaType;
        }

        @Override
        public void proceed() {
            PhotoListActivity target = activityRef.get();
            if (target == null) return;

            // Re-issues the same request under code 1, so its answer comes back through
            // onRequestPermissionsResult again.
            ActivityCompat.requestPermissions(target, CAMERA_STORAGE_PERMISSIONS, 1);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            PhotoListActivity target = activityRef.get();
            if (target == null) return;

            target.openCamera(mediaType);
        }
    }
}
