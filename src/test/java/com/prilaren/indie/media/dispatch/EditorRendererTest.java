package com.prilaren.indie.media.dispatch;

import android.app.Application;
import android.os.SystemClock;

import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.shader.model.PrequelEffect2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The editor's renderer built as the app builds it (an EGL context and window surface current, the
 * drawer's GL resources made on it, the picture's view and viewport set), with effects applied
 * through the calls the edit panels make. Each frame runs the passes in the drawer's order, each
 * into a frame buffer, and ends with one draw to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class EditorRendererTest {
    private TestDrawer drawer;

    @Before
    public void setUp() {
        drawer = TestDrawer.onScreen();
    }

    @After
    public void tearDown() {
        drawer.close();
    }

    private static int program(Object shader) {
        return ReflectionHelpers.getField(shader, "program");
    }

    @Test
    public void effectsRunInThePipelineOrder() throws Exception {
        // a timed effect (type 0), the dream glow, a VHS look and a blurred canvas background
        drawer.setLayerShader("RgbShakeFilter", false, 0.5f);
        drawer.setDreamParams(new float[]{1.2f, 0.6f, 0.3f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 15f, 1f}, false);
        drawer.setPrequelEffect(PrequelEffect2.EffectType.VHS, new float[]{1f, 3f, 0.5f, 0.3f});
        drawer.setBlurEnabled(true, 2f);
        assertNotNull(drawer.currentEffect);

        drawer.drawFrame(1080, 1920);
        SystemClock.sleep(50);
        RecordingGLES20.reset();
        drawer.drawFrame(1080, 1920);
        drawer.eglSurface.swapBuffers();

        int copy = program(drawer.copyRenderer);
        int color = program(ReflectionHelpers.getField(drawer, "colorFilter"));
        Object vhs = ReflectionHelpers.getField(drawer, "distortFilter");
        int distort = program(ReflectionHelpers.getField(vhs, "pass"));
        int effect = drawer.currentEffect.getProgram();
        int compositor = program(drawer.compositor);

        List<String> programs = RecordingGLES20.entries("program");
        assertEquals("program " + copy, programs.get(0));
        int colorAt = programs.indexOf("program " + color);
        int distortAt = programs.indexOf("program " + distort);
        int effectAt = programs.indexOf("program " + effect);
        assertTrue(colorAt > 0);
        assertTrue(distortAt > colorAt);
        assertTrue(effectAt > distortAt);
        assertEquals("program " + compositor, programs.get(programs.size() - 1));

        List<String> draws = RecordingGLES20.entries("draw");
        for (String draw : draws.subList(0, draws.size() - 1)) {
            assertFalse(draw, draw.endsWith(" into 0"));
        }
        assertTrue(draws.get(draws.size() - 1).endsWith(" into 0"));
        List<String> viewports = RecordingGLES20.entries("viewport");
        assertEquals("viewport 1080 1920", viewports.get(viewports.size() - 1));
        assertEquals(0, RecordingGLES20.boundFramebuffer);

        // the timed effect's clock started from the requested progress and runs with the frames
        float time = ReflectionHelpers.getField(drawer.currentEffect, "currentTime");
        assertTrue(time > 0.5f);
    }

    @Test
    public void clearingEffectsLeavesACopyAndTheScreenDraw() throws Exception {
        drawer.setLayerShader("ShiftBlendFilter", true, 0f);
        drawer.setGrainParams(new float[]{0.4f, 2f, 0f, 1f});
        drawer.drawFrame(1080, 1920);
        int effect = drawer.currentEffect.getProgram();

        drawer.clearEffects();
        RecordingGLES20.reset();
        drawer.drawFrame(1080, 1920);
        List<String> programs = RecordingGLES20.entries("program");
        assertFalse(programs.contains("program " + effect));
        assertEquals("program " + program(drawer.copyRenderer), programs.get(0));
        List<String> draws = RecordingGLES20.entries("draw");
        assertTrue(draws.get(draws.size() - 1).endsWith(" into 0"));
        assertNotEquals(0, draws.size());
    }
}
