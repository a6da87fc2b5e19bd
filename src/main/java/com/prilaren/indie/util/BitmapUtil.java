package com.prilaren.indie.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Size;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding, scaling, watermarking and saving. Methods return null (or false) instead of
 * throwing when a file cannot be read or written.
 */
public class BitmapUtil {

    /**
     * Size as stored in the file, before its EXIF rotation; -1 x -1 when it cannot be decoded.
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * EXIF rotation in degrees (0, 90, 180 or 270); 0 when there is none or the file cannot be read.
     */
    public static int getImageRotation(String path) {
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

    /**
     * Decodes the file scaled to exactly width x height, given in the file's stored orientation,
     * then turns it upright by its EXIF rotation: the result is meant to be saved as a new file,
     * which carries no EXIF.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = scaleBitmap(decodeSampled(path, width, height), width, height);
        return rotateBitmap(bitmap, getImageRotation(path));
    }

    /**
     * Decodes the file upright (EXIF rotation applied) and scales it to exactly width x height,
     * given in the upright orientation.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        int rotation = getImageRotation(path);
        boolean swap = rotation % 180 != 0;
        Bitmap bitmap = decodeSampled(path, swap ? height : width, swap ? width : height);
        return scaleBitmap(rotateBitmap(bitmap, rotation), width, height);
    }

    /**
     * Returns a copy scaled to exactly width x height and recycles the source; the source itself
     * when it already has that size; null for a null or recycled source.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /**
     * Returns a new ARGB_8888 copy of src, flipped top to bottom. GL texture coordinates start at
     * the bottom row, so a flipped copy uploads upright. The source is left as it is.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        Matrix flip = new Matrix();
        flip.setScale(1f, -1f, 0f, src.getHeight() / 2f);
        canvas.drawBitmap(src, flip, new Paint(Paint.FILTER_BITMAP_FLAG));
        return copy;
    }

    /**
     * Returns a new bitmap: src with the logo in its bottom-right corner, where the camera screen
     * shows its watermark. The logo is scaled to a quarter of the picture's width, aspect kept, with
     * a margin of 1/45 of the width. Neither input is recycled.
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap logo) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (logo == null || logo.isRecycled() || logo.getWidth() <= 0) {
            return result;
        }
        int logoWidth = Math.round(result.getWidth() / 4f);
        int logoHeight = Math.round(logoWidth * 1f * logo.getHeight() / logo.getWidth());
        int margin = Math.round(result.getWidth() / 45f);
        int right = result.getWidth() - margin;
        int bottom = result.getHeight() - margin;
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(logo, null, new Rect(right - logoWidth, bottom - logoHeight, right, bottom),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Writes a PNG when the path ends in ".png", otherwise a JPEG at quality 100. False when the
     * bitmap is null or recycled or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that still leaves at least width x height
     * (stored orientation). Null when the file cannot be decoded.
     */
    private static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns src turned clockwise by degrees and recycles src; src itself for 0 degrees.
     */
    private static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null || degrees % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (rotated != src) {
            src.recycle();
        }
        return rotated;
    }
}
