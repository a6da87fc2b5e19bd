package com.prilaren.indie.media.gl;

import android.opengl.GLES20;

/**
 * An off-screen render target: one RGBA texture attached to a frame buffer object. The texture is
 * (re)allocated on bind when the size changes. bind remembers the frame buffer bound before it and
 * unbind restores that one, so passes that render through their own buffers can run while another
 * buffer is bound.
 */
public class FrameBuffer {
    private int frameBufferId = -1;
    private int textureId = -1;
    private int width;
    private int height;
    private final int[] previous = new int[1];

    public void bind(int width, int height) {
        if (frameBufferId == -1 || textureId == -1 || this.width != width || this.height != height) {
            allocate(width, height);
        }
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        previous[0] = 0;
    }

    /**
     * Same as bind; used by the filter chain.
     */
    public void begin(int width, int height) {
        bind(width, height);
    }

    /**
     * Same as unbind.
     */
    public void end() {
        unbind();
    }

    public int getTexture() {
        return textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    private void allocate(int width, int height) {
        release();
        this.width = width;
        this.height = height;

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            release();
            throw new RuntimeException("frame buffer incomplete: " + status);
        }
    }

    /**
     * Frees the frame buffer and its texture. The object can be bound again afterwards.
     */
    public void release() {
        if (frameBufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = -1;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        width = 0;
        height = 0;
    }

    /**
     * Same as release.
     */
    public void destroy() {
        release();
    }
}
