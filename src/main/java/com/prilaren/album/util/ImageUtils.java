package com.prilaren.album.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Size;

/**
 * Reads an image file's size and EXIF rotation without decoding its pixels.
 */
public class ImageUtils {

    /**
     * Stored size, before any EXIF rotation; -1 x -1 when the file cannot be decoded.
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * EXIF orientation in degrees (0, 90, 180 or 270); 0 when the file has none or cannot be read.
     */
    public static int getOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
