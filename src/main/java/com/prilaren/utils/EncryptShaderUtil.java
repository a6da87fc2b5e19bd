/*
 * Singleton that loads shader text, raw bytes and bitmaps from assets, raw resources or file
 * paths, passing the bytes through a native decrypt routine when the flag set by init is true.
 * Each public getter forwards that flag to a private worker that reads the whole source into
 * memory, optionally decrypts it, then builds a UTF-8 String or decodes a Bitmap. init must run
 * before the asset and raw-resource methods, which use the stored Context; full-path methods and
 * decryptFile do not need it.
 */
package com.prilaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptShaderUtil {
    /**
     * Created during class initialization, together with the library load below; the private
     * constructor means this is the only instance.
     */
    public static EncryptShaderUtil instance = new EncryptShaderUtil();
    private Context context;
    /**
     * Stays false until init runs, so full-path reads made before init return the bytes as stored,
     * without decryption.
     */
    private boolean isEncrypt;

    /**
     * Implemented in the loaded native library; being static synchronized, concurrent calls are
     * serialized on the class lock.
     */
    private static native synchronized byte[] decryptPictureData(byte[] data);

    static {
        // Runs once at class initialization; if the library is not found, loadLibrary throws
        // UnsatisfiedLinkError and the class is unusable.
        System.loadLibrary("ArmArchNewEncrypt");
    }

    private EncryptShaderUtil() {
    }

    /**
     * Stores the Context used for assets and raw resources and turns decryption on; calling either
     * init again replaces both values.
     */
    public void init(Context context) {
        this.context = context;
        this.isEncrypt = true;
    }

    public void init(Context context, boolean isEncrypt){
        this.context = context;
        this.isEncrypt = isEncrypt;
    }

    public String getShaderStringFromAsset(String filePath) {
        return privateGetShaderStringFromAsset(filePath, isEncrypt);
    }

    /**
     * A null or zero-length result from the byte reader, or any exception while building the
     * String, yields an empty string rather than null.
     */
    private String privateGetShaderStringFromAsset(String filePath, boolean bHasEncrypted) {
        try {
            byte[] data = privateGetBinFromAsset(filePath, bHasEncrypted);
            if (data != null && data.length != 0) {
                return new String(data, "utf-8");
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getShaderStringFromRaw(int id) {
        return privateGetShaderStringFromRaw(id, isEncrypt);
    }

    /**
     * Only IOException is caught here, so other exceptions, such as Resources.NotFoundException
     * for an unknown id, reach the caller instead of becoming an empty string.
     */
    private String privateGetShaderStringFromRaw(int id, boolean bHasEncrypted) {
        String str = "";
        StringBuilder sb = new StringBuilder();
        byte[] data = null;
        try {
            InputStream is = this.context.getResources().openRawResource(id);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            // Reads up to 1000 bytes per call until read returns -1; the whole content is
            // collected first because decryptPictureData takes one complete array.
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();
            data = outputStream.toByteArray();
            if (bHasEncrypted) {
                data = decryptPictureData(data);
            }
            return new String(data, "utf-8");
        } catch (IOException e) {
            return str;
        }
    }

    /**
     * Returns null, not an empty array, when the asset cannot be opened or read or when decryption
     * throws.
     */
    private byte[] privateGetBinFromAsset(String filePath, boolean bHasEncrypted) {
        byte[] data = null;

        try {
            InputStream is = this.context.getAssets().open(filePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();
            data = outputStream.toByteArray();
            if (bHasEncrypted) {
                data = decryptPictureData(data);
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    public byte[] getBinFromAsset(String filePath) {
        return privateGetBinFromAsset(filePath, isEncrypt);
    }

    public byte[] getBinFromFullPath(String fullPath) {
        return privateGetBinFromFullPath(fullPath, isEncrypt);
    }

    /**
     * Same read-and-decrypt sequence as the asset reader, but it opens an absolute path with
     * FileInputStream and does not touch the Context.
     */
    private byte[] privateGetBinFromFullPath(String fullPath, boolean bHasEncrypted) {
        byte[] data = null;
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();
            data = outputStream.toByteArray();
            if (bHasEncrypted) {
                data = decryptPictureData(data);
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    public Bitmap getImageFromAsset(String filePath) {
        return privateGetImageFromAsset(filePath, isEncrypt);
    }

    /**
     * decodeByteArray returns null for bytes it cannot decode, and any exception while opening,
     * reading or decrypting also yields null.
     */
    private Bitmap privateGetImageFromAsset(String filePath, boolean bHasEncrypted) {
        try {
            InputStream is = this.context.getAssets().open(filePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();

            byte[] dat = outputStream.toByteArray();
            if (bHasEncrypted) {
                dat = decryptPictureData(dat);
            }

            return BitmapFactory.decodeByteArray(dat, 0, dat.length);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getImageFromFullPath(String fullPath) {
        return privateGetImageFromFullPath(fullPath, isEncrypt);
    }

    private Bitmap privateGetImageFromFullPath(String fullPath, boolean bHasEncrypted) {
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();

            byte[] dat = outputStream.toByteArray();
            if (bHasEncrypted) {
                dat = decryptPictureData(dat);
            }

            return BitmapFactory.decodeByteArray(dat, 0, dat.length);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Loads like the full-path image reader, then fits the bitmap within width by height through
     * createZoomImg, which recycles the unscaled bitmap; a null decode result passes through as
     * null.
     */
    public Bitmap getImageFromFullPath(String fullPath, int width, int height) {
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();

            byte[] dat = outputStream.toByteArray();
            if (this.isEncrypt) {
                dat = decryptPictureData(dat);
            }

            Bitmap srcBmp = BitmapFactory.decodeByteArray(dat, 0, dat.length);
            return createZoomImg(srcBmp, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the complete bitmap only to read its dimensions, then recycles it; if decoding
     * yields null, getWidth throws and the catch returns null.
     */
    public Size getImageSizeFromFullPath(String fullPath) {
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();

            byte[] dat = outputStream.toByteArray();
            if (this.isEncrypt) {
                dat = decryptPictureData(dat);
            }

            Bitmap srcBmp = BitmapFactory.decodeByteArray(dat, 0, dat.length);
            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();
            if (srcBmp != null && !srcBmp.isRecycled()) {
                srcBmp.recycle();
            }
            return new Size(width, height);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns bm unchanged when it is null or recycled or either bound is not positive; otherwise
     * returns a new scaled bitmap, or null if the source has a zero dimension or creation throws
     * IllegalArgumentException or OutOfMemoryError.
     */
    public Bitmap createZoomImg(Bitmap bm, int maxWidth, int maxHeight) {
        if (bm == null || bm.isRecycled() || maxHeight <= 0 || maxWidth <= 0) {
            return bm;
        }
        Bitmap bitmap = null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scale;
        // The larger ratio sets one uniform scale: 2000x1000 into 1000x1000 gives ratios 2.0 and
        // 1.0, scale 0.5, result 1000x500; 500x250 gives 0.5 and 0.25, scale 2.0, so smaller
        // images are enlarged.
        float widthScale = (((float) width) * 1.0f) / ((float) maxWidth);
        float heightScale = (((float) height) * 1.0f) / ((float) maxHeight);
        if (widthScale > heightScale) {
            scale = 1.0f / widthScale;
        } else {
            scale = 1.0f / heightScale;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                // createBitmap may return the source object itself, so the source is recycled only
                // when a different bitmap came back; on failure it is left intact.
                if (!(bm == null || bm == bitmap)) {
                    bm.recycle();
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (OutOfMemoryError e2) {
        }
        return bitmap;
    }


    /**
     * Decrypts a file in place regardless of the isEncrypt flag and without using the Context;
     * returns false after printing the stack trace if reading, decrypting or writing throws.
     */
    public boolean decryptFile(String filePath){
        try {
            InputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }

            outputStream.close();
            is.close();

            byte[] decryptDat = EncryptShaderUtil.decryptPictureData(outputStream.toByteArray());

            // The decrypted bytes are fully written and closed in a sibling file named by
            // appending "temp" to the path before the original is deleted and the temp file
            // renamed over it.
            File tempFile = new File(filePath + "temp");
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(decryptDat);
            } finally {
                fos.close();
            }

            File originFile = new File(filePath);
            originFile.delete();
            tempFile.renameTo(originFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
