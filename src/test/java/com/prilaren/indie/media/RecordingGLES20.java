/*
 * Robolectric shadow of GLES20 that lets renderer tests see where each draw lands. The generate
 * and create calls share one rising id counter, status queries report success, glBindFramebuffer
 * records the binding that glGetIntegerv returns and logs it, and viewport, program and draw calls
 * append text entries to the static log that entries filters by first word.
 */
package com.prilaren.indie.media;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * GLES20 stand-in for tests: hands out object ids like the default fake, tracks the bound frame
 * buffer, and logs the calls that show a renderer's order of work ("fbo N", "viewport W H",
 * "program N", "draw MODE COUNT").
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    public static final List<String> log = new ArrayList<>();
    public static final List<Integer> deletedFramebuffers = new ArrayList<>();
    public static int boundFramebuffer;
    /**
     * Starts at 1 and is not touched by reset, so ids keep rising across tests and never come out
     * as 0, the id of the default frame buffer.
     */
    private static int nextId = 1;

    /**
     * Clears the log, the deleted list and the binding; call it just before the work a test wants
     * to inspect.
     */
    public static void reset() {
        log.clear();
        deletedFramebuffers.clear();
        boundFramebuffer = 0;
    }

    /**
     * Entries of the log that start with the given word.
     */
    public static List<String> entries(String kind) {
        List<String> result = new ArrayList<>();
        for (String entry : log) {
            // The trailing space keeps a kind from matching a longer word that starts with it.
            if (entry.startsWith(kind + " ")) {
                result.add(entry);
            }
        }
        return result;
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Compile and link status read as GL_TRUE, so shader setup takes its success path.
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Only the frame buffer binding is answered; other queries leave params as they were.
        if (pname == GLES20.GL_FRAMEBUFFER_BINDING) {
            params[offset] = boundFramebuffer;
        }
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
        log.add("fbo " + framebuffer);
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            deletedFramebuffers.add(ids[offset + i]);
        }
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        log.add("viewport " + width + " " + height);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        // Unbinding with program 0 is not logged.
        if (program != 0) {
            log.add("program " + program);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Tags each draw with the frame buffer bound at that moment; 0 is the screen, which the
        // renderer tests expect for the last pass only.
        log.add("draw " + mode + " " + count + " into " + boundFramebuffer);
    }
}
