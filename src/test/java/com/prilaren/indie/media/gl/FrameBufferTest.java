/*
 * Drives FrameBuffer against RecordingGLES20, which tracks the currently bound framebuffer id and
 * the framebuffers deleted. Nesting is checked with bind/unbind on the outer buffer and begin/end
 * on the inner one. Texture reuse is checked by binding the same buffer at 64x64 twice, then at
 * 32x64, then destroying it.
 */
package com.prilaren.indie.media.gl;

import android.app.Application;

import com.prilaren.indie.media.RecordingGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Frame buffers nest (unbind goes back to the buffer bound before) and keep their texture until
 * the size changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class FrameBufferTest {

    @Before
    public void setUp() {
        // Clears the recorded binding and deletions so each test's counts start at zero.
        RecordingGLES20.reset();
    }

    @Test
    public void unbindRestoresTheOuterBuffer() {
        FrameBuffer outer = new FrameBuffer();
        FrameBuffer inner = new FrameBuffer();
        outer.bind(100, 100);
        int outerId = RecordingGLES20.boundFramebuffer;
        assertNotEquals(0, outerId);

        inner.begin(50, 50);
        assertNotEquals(outerId, RecordingGLES20.boundFramebuffer);
        inner.end();
        assertEquals(outerId, RecordingGLES20.boundFramebuffer);

        outer.unbind();
        // Unbinding the outermost buffer leaves 0, the default framebuffer.
        assertEquals(0, RecordingGLES20.boundFramebuffer);
    }

    @Test
    public void textureIsKeptUntilTheSizeChanges() {
        FrameBuffer buffer = new FrameBuffer();
        buffer.bind(64, 64);
        buffer.unbind();
        int texture = buffer.getTexture();
        buffer.bind(64, 64);
        buffer.unbind();
        assertEquals(texture, buffer.getTextureId());
        assertTrue(RecordingGLES20.deletedFramebuffers.isEmpty());

        buffer.bind(32, 64);
        buffer.unbind();
        assertNotEquals(texture, buffer.getTexture());
        // Only the width changed (64 to 32), yet the old framebuffer is deleted and a new texture
        // made.
        assertEquals(1, RecordingGLES20.deletedFramebuffers.size());

        buffer.destroy();
        assertEquals(-1, buffer.getTexture());
        assertEquals(2, RecordingGLES20.deletedFramebuffers.size());
    }
}
