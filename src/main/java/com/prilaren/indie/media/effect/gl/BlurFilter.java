/*
 * Separable blur that renders at half the requested size. This instance holds the vertical shader
 * and owns a second BlurFilter holding the horizontal shader. blur draws the horizontal pass into
 * fbos[0], then samples that result in the vertical pass drawn into fbos[1], and returns fbos[1]'s
 * texture. Radius and size setters forward to the partner, so both passes share the same stride
 * and resolution. Attribute and uniform lookups run in field initializers, so construction needs a
 * current GL context.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.shader.ShaderFilter;

import java.nio.FloatBuffer;

public class BlurFilter extends ShaderFilter {
    /**
     * Sent as the stride uniform; it stays at least 1 (see setBlurRadius).
     */
    private float blurScale = 1.0f;

    // attribute location
    private int positionAttr = glGetAttribLocation(program, "aPosition");
    private int texCoordAttr = glGetAttribLocation(program, "aTexCoord");

    // uniform location
    private int textureLoc = glGetUniformLocation(program, "inputImageTexture");
    private int resolutionLoc = glGetUniformLocation(program, "iResolution");
    private int texMatrixLoc = glGetUniformLocation(program, "texMatrix");
    private int strideLoc = glGetUniformLocation(program, "stride");

    /**
     * Holds the texWidth and texHeight last sent as iResolution. drawQuad rebuilds it whenever the
     * draw size changes.
     */
    private FloatBuffer resolutionBuffer;
    private int texWidth, texHeight;

    private BlurFilter horizontalPass;
    /**
     * Render targets for the two passes, created once by initFramebuffers and freed in release.
     */
    private FrameBuffer[] fbos;

    /**
     * Builds a lone pass with no partner and no framebuffers. It serves as the horizontal pass,
     * which the outer instance draws only through drawQuad.
     */
    private BlurFilter(String vshName, String fshName) {
        super(vshName, fshName);
    }

    /**
     * Two-pass blur at half size: this instance draws the vertical pass,
     * a second instance the horizontal pass.
     */
    public BlurFilter() {
        this("blur_vs", "blur_v_fs_zxy_11_2");
        horizontalPass = new BlurFilter("blur_vs", "blur_h_fs_zxy_11_2");
        initFramebuffers();
    }

    private void initFramebuffers() {
        if (fbos != null) return;
        fbos = new FrameBuffer[3];
        fbos[0] = new FrameBuffer();
        fbos[1] = new FrameBuffer();
        fbos[2] = new FrameBuffer();
    }

    /**
     * Wraps the size as a two-float buffer for iResolution and passes the same size on to the
     * horizontal pass.
     */
    public void setSize(int width, int height) {
        texWidth = width;
        texHeight = height;
        float[] array = {texWidth, texHeight};
        resolutionBuffer = FloatBuffer.wrap(array);
        if (horizontalPass != null) {
            horizontalPass.setSize(texWidth, texHeight);
        }
    }

    /**
     * The stride is the radius plus one, floored at 1. For example, radius 0 gives 1, radius 2
     * gives 3, and radius -4 gives 1. The raw radius is forwarded, so the partner derives the same
     * stride.
     */
    public void setBlurRadius(float radius) {
        blurScale = radius + 1.0f;
        blurScale = Math.max(1.0f, blurScale);

        if (horizontalPass != null) {
            horizontalPass.setBlurRadius(radius);
        }
    }

    public int blur(int inputTexture, int width, int height) {
        // Integer halving: 1080x1921 becomes 540x960, and a width of 1 becomes 0, which gives an
        // empty viewport.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        int texture = horizontalBlurPass(inputTexture, halfWidth, halfHeight, fbos[0]);
        return verticalBlurPass(texture, halfWidth, halfHeight, fbos[1]);
    }

    /**
     * Blurs with the given radius, which stays set for later calls.
     */
    public int blur(int inputTexture, int width, int height, float radius) {
        setBlurRadius(radius);
        return blur(inputTexture, width, height);
    }

    private int verticalBlurPass(int inputTexture, int width, int height, FrameBuffer fbo) {
        fbo.bind(width, height);
        glViewport(0, 0, width, height);

        drawQuad(inputTexture, width, height);
        fbo.unbind();
        return fbo.getTextureId();
    }

    /**
     * Binds fbo at the given size and draws the partner's horizontal shader into it, so this
     * method needs a BlurFilter built with the public constructor.
     */
    public int horizontalBlurPass(int inputTexture, int width, int height, FrameBuffer fbo) {
        fbo.bind(width, height);
        glViewport(0, 0, width, height);

        horizontalPass.drawQuad(inputTexture, width, height);
        fbo.unbind();
        return fbo.getTextureId();
    }

    private void drawQuad(int textureId, int width, int height) {
        // Each pass clears its target to opaque black before drawing.
        glClearColor(0f, 0f, 0f, 1f);
        glClear(GL_COLOR_BUFFER_BIT);

        // use program
        glUseProgram(program);

        // bind attributes
        glVertexAttribPointer(positionAttr, 2, GL_FLOAT, false, 0, DrawConstants.VERTEX_BUFFER_F);
        glEnableVertexAttribArray(positionAttr);
        glVertexAttribPointer(texCoordAttr, 2, GL_FLOAT, false, 0, DrawConstants.TEXTURE_BUFFER_0);
        glEnableVertexAttribArray(texCoordAttr);

        // bind uniforms
        glUniformMatrix4fv(texMatrixLoc, 1, false, DrawConstants.MATRIX_IDENTITY, 0);
        glUniform1f(strideLoc, blurScale);
        // The passes draw at half size, so this keeps iResolution equal to the framebuffer size
        // actually drawn into.
        if (resolutionBuffer == null || texWidth != width || texHeight != height) {
            setSize(width, height);
        }
        glUniform2fv(resolutionLoc, 1, resolutionBuffer);

        // bind texture
        if (textureId != -1) {
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, textureId);
            glUniform1i(textureLoc, 0);
        }

        // draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        // recovery parameters
        glDisableVertexAttribArray(positionAttr);
        glDisableVertexAttribArray(texCoordAttr);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    @Override
    public void release() {
        super.release();

        if (horizontalPass != null) {
            horizontalPass.release();
            horizontalPass = null;
        }
        if (fbos != null) {
            for (FrameBuffer fbo : fbos) {
                fbo.release();
            }
            fbos = null;
        }
    }
}
