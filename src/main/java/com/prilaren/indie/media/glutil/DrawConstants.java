package com.prilaren.indie.media.glutil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared GL geometry, matrices and texture helpers. Quads are drawn as a four-vertex triangle
 * strip: bottom-left, bottom-right, top-left, top-right. Texture coordinates follow the same
 * order, with (0, 0) at the first texel row of an uploaded bitmap. The shared buffers must never
 * have their position moved.
 */
public class DrawConstants {

    private static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] COORDS_0 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    // Each rotation turns the image clockwise by the named angle: the corner shown bottom-left
    // moves one step round the quad per 90 degrees.
    private static final float[] COORDS_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    private static final float[] COORDS_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    private static final float[] COORDS_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * Full-screen quad positions.
     */
    public static final FloatBuffer VERTEX_BUFFER = toFloatBuffer(VERTICES);
    /**
     * Full-screen quad for passes that draw into a frame buffer; same positions as VERTEX_BUFFER.
     */
    public static final FloatBuffer VERTEX_BUFFER_F = VERTEX_BUFFER;

    public static final FloatBuffer TEX_COORDS_0 = toFloatBuffer(COORDS_0);
    public static final FloatBuffer TEX_COORDS_90 = toFloatBuffer(COORDS_90);
    public static final FloatBuffer TEX_COORDS_180 = toFloatBuffer(COORDS_180);
    public static final FloatBuffer TEX_COORDS_270 = toFloatBuffer(COORDS_270);
    /**
     * Unrotated texture coordinates, the same buffer as TEX_COORDS_0.
     */
    public static final FloatBuffer TEXTURE_BUFFER_0 = TEX_COORDS_0;

    public static final float[] MATRIX_IDENTITY = createVertexMatrix();
    public static final float[] VERTEX_MATRIX = createVertexMatrix();
    public static final float[] TEXTURE_MATRIX = createTextureMatrix();
    /**
     * Decoded video frames arrive upside down relative to GL texture space, so this matrix flips t:
     * t' = 1 - t.
     */
    public static final float[] VIDEO_TEXTURE_MATRIX = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f,
    };

    public static float[] createVertexMatrix() {
        float[] matrix = new float[16];
        android.opengl.Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    public static float[] createTextureMatrix() {
        float[] matrix = new float[16];
        android.opengl.Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Direct buffer in native order, positioned at 0.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Texture coordinates that cut the given fractions off the image, half on each side. For
     * example, cropX 0.25 keeps s from 0.125 to 0.875.
     */
    public static FloatBuffer cropTexCoords(float cropX, float cropY) {
        float left = cropX / 2.0f;
        float right = 1.0f - left;
        float bottom = cropY / 2.0f;
        float top = 1.0f - bottom;
        return toFloatBuffer(new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top,
        });
    }

    /**
     * Centre crop of an image so that it covers a view. A 1000x1000 image in a 1080x1920 view
     * keeps the full height and cuts 1 - 0.5625 = 0.4375 of the width.
     */
    public static FloatBuffer centerCropTexCoords(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        if (viewWidth * viewHeight <= 0 || imageWidth * imageHeight <= 0) {
            return cropTexCoords(0, 0);
        }
        float viewRatio = 1.0f * viewWidth / viewHeight;
        float imageRatio = 1.0f * imageWidth / imageHeight;
        if (imageRatio > viewRatio) {
            return cropTexCoords(1.0f - viewRatio / imageRatio, 0);
        } else {
            return cropTexCoords(0, 1.0f - imageRatio / viewRatio);
        }
    }

    /**
     * New external (OES) texture, the target a SurfaceTexture writes into.
     */
    public static int genTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }

    /**
     * Uploads a bitmap as a 2D texture. Returns -1 for a null or recycled bitmap. The bitmap is not
     * recycled.
     */
    public static int bitmapToTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId == -1) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Reads the bound frame buffer, flipped so that the bitmap's first row is the top of the
     * picture.
     */
    public static Bitmap readBitmap(int width, int height) {
        return readPixels(width, height, true);
    }

    /**
     * Reads width x height RGBA pixels from the bound frame buffer. GL returns the bottom row
     * first; with flip set the rows are reversed.
     */
    public static Bitmap readPixels(int width, int height, boolean flip) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        if (!flip) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }
}
