package com.prilaren.indie.media.dispatch;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.glutil.Viewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The editor renderer's viewport, rotation, flip and scale rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class BaseDrawerRulesTest {
    private TestDrawer drawer;

    @Before
    public void setUp() {
        drawer = TestDrawer.onScreen();
    }

    @After
    public void tearDown() {
        drawer.close();
    }

    @Test
    public void rotationPicksTheMatchingCoordinates() {
        drawer.setRotation(90);
        assertSame(DrawConstants.TEX_COORDS_90, drawer.texCoords);
        drawer.setRotation(180);
        assertSame(DrawConstants.TEX_COORDS_180, drawer.texCoords);
        drawer.setRotation(270);
        assertSame(DrawConstants.TEX_COORDS_270, drawer.texCoords);
        // other angles keep the last rotation
        drawer.setRotation(45);
        assertSame(DrawConstants.TEX_COORDS_270, drawer.texCoords);
        drawer.setRotation(0);
        assertSame(DrawConstants.TEX_COORDS_0, drawer.texCoords);
    }

    private float[] corner() {
        float[] matrix = ReflectionHelpers.getField(drawer, "textureMatrix");
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, matrix, 0, new float[]{1f, 1f, 0f, 1f}, 0);
        return new float[]{out[0], out[1]};
    }

    @Test
    public void orientationFitsThePictureIntoTheViewport() {
        // a 9:16 picture in a square viewport keeps the full height and 9/16 of the width
        drawer.setSizes(1080, 1920, new Viewport(0, 0, 1080, 1080));
        drawer.setOrientation(0);
        assertArrayEquals(new float[]{0.5625f, 1f}, corner(), 1e-4f);
        // turned a quarter it becomes 16:9: full width, 9/16 of the height, corner turned clockwise
        drawer.setOrientation(90);
        assertArrayEquals(new float[]{1f, -0.5625f}, corner(), 1e-4f);
        drawer.setOrientation(180);
        assertArrayEquals(new float[]{-0.5625f, -1f}, corner(), 1e-4f);

        // a 16:9 picture in a 9:16 viewport keeps the width and (9/16)^2 of the height
        drawer.setSizes(1920, 1080, new Viewport(0, 0, 1080, 1920));
        drawer.setOrientation(0);
        assertArrayEquals(new float[]{1f, 0.31640625f}, corner(), 1e-4f);
        // the same ratio fills it
        drawer.setSizes(1080, 1920, new Viewport(0, 0, 1080, 1920));
        drawer.setOrientation(0);
        assertArrayEquals(new float[]{1f, 1f}, corner(), 1e-4f);
    }

    @Test
    public void flipsSwapAxesWhenTheFrameIsTurned() {
        drawer.flipVertically();
        assertEquals(-1f, drawer.flipMatrix[5], 0f);
        assertEquals(1f, drawer.flipMatrix[0], 0f);
        drawer.flipVertically();
        assertEquals(1f, drawer.flipMatrix[5], 0f);

        // turned a quarter, a vertical flip of the picture is a flip of x
        drawer.setOrientation(90);
        drawer.flipVertically();
        assertEquals(-1f, drawer.flipMatrix[0], 0f);
        assertEquals(1f, drawer.flipMatrix[5], 0f);
        drawer.flipHorizontally();
        assertEquals(-1f, drawer.flipMatrix[5], 0f);
    }

    @Test
    public void shotKeepsTheViewportRatioAndRestoresIt() throws Exception {
        Bitmap[] shot = new Bitmap[1];
        drawer.shoot(720, bitmap -> shot[0] = bitmap);
        // 1080x1920 at a width of 720 is 720x1280
        assertEquals(720, drawer.getDrawViewport().width);
        assertEquals(1280, drawer.getDrawViewport().height);

        drawer.drawFrame(540, 960);
        assertNotNull(shot[0]);
        // the bitmap has the frame's size; the viewport is back
        assertEquals(540, shot[0].getWidth());
        assertEquals(960, shot[0].getHeight());
        assertEquals(1080, drawer.getDrawViewport().width);
        assertEquals(1920, drawer.getDrawViewport().height);
    }

    @Test
    public void renderScaleShrinksThePassesButNotTheOutput() throws Exception {
        drawer.scale(0.5f);
        RecordingGLES20.reset();
        drawer.drawFrame(1080, 1920);

        List<String> viewports = RecordingGLES20.entries("viewport");
        assertEquals("viewport 540 960", viewports.get(0));
        assertEquals("viewport 1080 1920", viewports.get(viewports.size() - 1));
        List<String> draws = RecordingGLES20.entries("draw");
        // every pass but the last goes into a frame buffer; the last one to the screen
        for (String draw : draws.subList(0, draws.size() - 1)) {
            assertEquals(false, draw.endsWith(" into 0"));
        }
        assertEquals(true, draws.get(draws.size() - 1).endsWith(" into 0"));
    }

    @Test
    public void blurredCopiesComeBackOnePerStrength() {
        Bitmap source = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        List<Bitmap>[] frames = new List[1];
        drawer.createBlurBitmaps(source, Arrays.asList(0.5f, 1f, 2f), list -> frames[0] = list);
        assertEquals(3, frames[0].size());
        for (Bitmap frame : frames[0]) {
            assertEquals(64, frame.getWidth());
            assertEquals(32, frame.getHeight());
        }
    }
}
