package com.prilaren.indie.media.glutil;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Texture-coordinate maths: crops that make an image cover a view of another ratio, and the four
 * rotations of the full quad (vertices bottom-left, bottom-right, top-left, top-right).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawConstantsTest {
    private static final float EPS = 1e-5f;
    // quad corner positions in 0..1, in strip order
    private static final float[][] CORNERS = {{0, 0}, {1, 0}, {0, 1}, {1, 1}};

    private static float[] read(FloatBuffer buffer) {
        float[] values = new float[buffer.capacity()];
        buffer.duplicate().get(values);
        return values;
    }

    @Test
    public void cropCutsHalfOfEachFractionFromEitherSide() {
        assertArrayEquals(new float[]{0.125f, 0f, 0.875f, 0f, 0.125f, 1f, 0.875f, 1f},
                read(DrawConstants.cropTexCoords(0.25f, 0f)), EPS);
        assertArrayEquals(new float[]{0f, 0.1f, 1f, 0.1f, 0f, 0.9f, 1f, 0.9f},
                read(DrawConstants.cropTexCoords(0f, 0.2f)), EPS);
    }

    @Test
    public void centerCropKeepsTheViewRatio() {
        // a square image in a 9:16 view keeps its height and 9/16 of its width
        float[] square = read(DrawConstants.centerCropTexCoords(1080, 1920, 1000, 1000));
        assertEquals(0.21875f, square[0], EPS);
        assertEquals(0.78125f, square[2], EPS);
        assertEquals(0f, square[1], EPS);
        assertEquals(1f, square[5], EPS);
        assertEquals(1080f / 1920f, (square[2] - square[0]) / (square[5] - square[1]), EPS);

        // an image twice as tall as the view's ratio keeps half its height
        float[] tall = read(DrawConstants.centerCropTexCoords(1080, 1920, 1080, 3840));
        assertEquals(0f, tall[0], EPS);
        assertEquals(1f, tall[2], EPS);
        assertEquals(0.25f, tall[1], EPS);
        assertEquals(0.75f, tall[5], EPS);

        // a 16:9 image on a 16:9 view and an unknown size are not cut
        assertArrayEquals(read(DrawConstants.TEX_COORDS_0),
                read(DrawConstants.centerCropTexCoords(1920, 1080, 3840, 2160)), EPS);
        assertArrayEquals(read(DrawConstants.TEX_COORDS_0),
                read(DrawConstants.centerCropTexCoords(1080, 1920, 0, 0)), EPS);
    }

    @Test
    public void rotationsTurnThePictureClockwise() {
        float[] c0 = read(DrawConstants.TEX_COORDS_0);
        float[] c90 = read(DrawConstants.TEX_COORDS_90);
        float[] c180 = read(DrawConstants.TEX_COORDS_180);
        float[] c270 = read(DrawConstants.TEX_COORDS_270);
        for (int i = 0; i < 4; i++) {
            float x = CORNERS[i][0];
            float y = CORNERS[i][1];
            assertEquals(x, c0[i * 2], EPS);
            assertEquals(y, c0[i * 2 + 1], EPS);
            // 90: the picture's top edge shows on the right: sample (1 - y, x)
            assertEquals(1 - y, c90[i * 2], EPS);
            assertEquals(x, c90[i * 2 + 1], EPS);
            assertEquals(1 - x, c180[i * 2], EPS);
            assertEquals(1 - y, c180[i * 2 + 1], EPS);
            assertEquals(y, c270[i * 2], EPS);
            assertEquals(1 - x, c270[i * 2 + 1], EPS);
        }
    }

    @Test
    public void videoMatrixFlipsTextureRows() {
        float[] in = {0.25f, 0.2f, 0f, 1f};
        float[] out = new float[4];
        android.opengl.Matrix.multiplyMV(out, 0, DrawConstants.VIDEO_TEXTURE_MATRIX, 0, in, 0);
        assertEquals(0.25f, out[0], EPS);
        assertEquals(0.8f, out[1], EPS);
    }
}
