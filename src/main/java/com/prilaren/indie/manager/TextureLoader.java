/*
 * Turns image files into GL texture ids. Each path is decoded through EncryptShaderUtil,
 * optionally bounded in size, copied where needed, uploaded with DrawConstants.bitmapToTexture,
 * and its bitmaps are then recycled. Empty paths, failed decodes and non-positive sizes given to
 * loadSizedTextureFlag return -1. The entry points differ in their input checks and in whether a
 * copy is made before upload.
 */
package com.prilaren.indie.manager;

import android.graphics.Bitmap;

import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.utils.EncryptShaderUtil;

public class TextureLoader {
    public static void deleteTexture(int textureId) {
        DrawConstants.deleteTexture(textureId);
    }

    public static int loadTextureFromPath(String filepath, int maxWidth, int maxHeight, boolean isAutoFlip) {
        if (filepath == null || filepath.length() == 0) {
            return -1;
        }
        Bitmap src;
        // The bounded decode is chosen only when the product of the two limits is positive. For
        // example, 512 by 0 gives 0, so the image is decoded at full size.
        if (maxWidth * maxHeight > 0) {
            src = EncryptShaderUtil.instance.getImageFromFullPath(filepath, maxWidth, maxHeight);
        } else {
            src = EncryptShaderUtil.instance.getImageFromFullPath(filepath);
        }
        if (src == null) {
            return -1;
        }

        if (isAutoFlip) {
            Bitmap copy = null;
            try {
                copy = BitmapUtil.copyBitmap(src);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // If copying runs out of memory, the original bitmap is used. It is not recycled
                // below, because src then equals copy.
                copy = src;
            }
            if (src != null && src != copy && !src.isRecycled()) {
                src.recycle();
            }
            src = copy;
        }
        if (src != null) {
            Integer uploadTextureKey = DrawConstants.bitmapToTexture(src);
            // After upload the bitmap is no longer needed. Recycling frees its pixels now rather
            // than at garbage collection.
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
            return uploadTextureKey;
        }
        return -1;

    }

    public static int loadScaledTexture(String filepath, int width, int height) {
        if (filepath == null || filepath.trim().length() == 0) {
            return -1;
        }

        Bitmap src;
        if (width * height > 0) {
            src = EncryptShaderUtil.instance.getImageFromFullPath(filepath, width, height);
        } else {
            src = EncryptShaderUtil.instance.getImageFromFullPath(filepath);
        }
        if (src == null) {
            return -1;
        }
        // Unlike loadTextureFromPath, an OutOfMemoryError from this copy is not caught.
        Bitmap copy = BitmapUtil.copyBitmap(src);
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        if (copy == null) {
            return -1;
        }
        Integer uploadTextureKey = DrawConstants.bitmapToTexture(copy);
        if (copy != null && !copy.isRecycled()) {
            copy.recycle();
        }
        return uploadTextureKey;

    }

    public static int loadSizedTexture(String str, int width, int height) {
        int displayWidth = width;
        int displayHeight = height;
        boolean isScaled = false;
        // isScaled is false here, so the call always goes to loadTextureFromPath with isAutoFlip
        // true.
        return loadSizedTextureFlag(str, displayWidth, displayHeight, isScaled);
    }

    public static int loadSizedTextureFlag(String path, int width, int height, boolean isScaled) {
        // Non-positive sizes fail here before any file is read, so the full-size decode in the
        // methods called below is never used through this method.
        if (width <= 0 || height <= 0) {
            return -1;
        }
        if (isScaled) {
            return loadScaledTexture(path, width, height);
        } else {
            return loadTextureFromPath(path, width, height, true);
        }
    }

    public static int loadTexture(final String str) {
        if (str == null) {
            return -1;
        }
        return loadTextureTrimmed(str);
    }

    public static int loadTextureTrimmed(String str) {
        if (str == null || str.trim().length() == 0) {
            return -1;
        }
        // Limits of zero give a full-size decode, and isAutoFlip false uploads it without a copy.
        return loadTextureFromPath(str, 0, 0, false);
    }
}
