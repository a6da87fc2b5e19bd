/*
 * Helpers for camera capture: they create an empty file named after the current time in the public
 * Pictures directory and turn it into a Uri a camera app can write to. They also run the media
 * scanner on the finished file so MediaStore queries can see it. The scan callback fires after the
 * scanner reports back and a scan broadcast has been sent.
 */
package com.prilaren.album.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class MediaFileUtils {

    public interface ScanFinishCallback {
        void onFinish();
    }

    public static File createImageFile() {
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Two calls within the same millisecond produce the same name.
        File imageFile = new File(picDir, System.currentTimeMillis() + ".jpg");
        try {
            // The return value is ignored. If creation fails, the File is still returned and
            // getUriForFile then yields null because exists() is false.
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    public static File createVideoFile() {
        // Videos are placed in the Pictures directory as well.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File videoFile = new File(dcimDir, System.currentTimeMillis() + ".mp4");
        try {
            videoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videoFile;
    }

    public static Uri getUriForFile(Activity activity, File file) {
        Uri uri = null;
        try {
            if (file != null && file.exists()) {
                // The authority is the package name plus ".fileprovider", and it must match a
                // FileProvider registered under that name, or getUriForFile throws and null is
                // returned.
                String authority = activity.getPackageName() + ".fileprovider";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(activity, authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static void scanFile(Context context, String filePath, ScanFinishCallback callback) {
        if (context == null || filePath == null) {
            return;
        }
        // A null context or path returns without scanning, so the callback is never called.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (path, uri) -> notifyMediaScanned(context, callback, path, uri));
    }

    private static void notifyMediaScanned(Context context, ScanFinishCallback callback, String path, Uri uri) {
        Intent scan_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan_intent.setData(uri);
        context.sendBroadcast(scan_intent);
        if (callback != null) {
            callback.onFinish();
        }
    }

}
