package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.indie.media.effect.chain.ShaderLoader;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.shader.ShaderFilter;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

/**
 * A node of the filter graph: a GPUImage-style program ("position", "inputTextureCoordinate",
 * samplers "inputImageTexture", "inputImageTexture2", ...) with a fixed number of inputs, drawn
 * into its own frame buffer at outputSize. Named shaders come from the assets (ShaderFilter's
 * SHADER_DIR); nodes written in code pass their sources to loadSource. Subclasses set their own
 * uniforms in setUniforms, which runs with the program in use.
 */
public abstract class BaseFilter {
    private static final String TAG = "BaseFilter";

    private static final FloatBuffer FLIPPED_COORDS = DrawConstants.toFloatBuffer(new float[]{
            0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    /**
     * Vertex shader of the nodes written in code.
     */
    protected static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    protected int programId;
    protected FrameSize outputSize = new FrameSize();

    private final int[] inputTextures;
    private final boolean[] inputFlipped;
    private FrameBuffer frameBuffer;

    public BaseFilter(int inputCount) {
        inputTextures = new int[inputCount];
        inputFlipped = new boolean[inputCount];
        for (int i = 0; i < inputCount; i++) {
            inputTextures[i] = -1;
        }
    }

    public void loadShaders(String vertexShader, String fragmentShader) {
        loadSource(EncryptShaderUtil.instance.getShaderStringFromAsset(ShaderFilter.SHADER_DIR + vertexShader),
                EncryptShaderUtil.instance.getShaderStringFromAsset(ShaderFilter.SHADER_DIR + fragmentShader));
    }

    /**
     * Builds the program from GLSL sources. A failure is logged and leaves programId 0.
     */
    protected void loadSource(String vertexSource, String fragmentSource) {
        try {
            programId = ShaderLoader.createProgram(vertexSource, fragmentSource);
        } catch (RuntimeException e) {
            Log.e(TAG, "program not built", e);
            programId = 0;
        }
    }

    protected void setUniforms() {
    }

    /**
     * Feeds a texture into an input slot. All inputs share the node's one texture coordinate, so
     * only slot 0's flip is read, and it turns every input upside down.
     */
    public void setInput(int slot, int texture, boolean flip) {
        if (slot < 0 || slot >= inputTextures.length) {
            return;
        }
        inputTextures[slot] = texture;
        inputFlipped[slot] = flip;
    }

    public void setSize(FrameSize size) {
        outputSize = size;
    }

    /**
     * Draws the node into its frame buffer and returns the texture, which the next render
     * overwrites. time goes to a "time" uniform when the shader has one.
     */
    public int render(float time) {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        int width = Math.max(1, outputSize.width);
        int height = Math.max(1, outputSize.height);
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        for (int i = 0; i < inputTextures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextures[i] == -1 ? 0 : inputTextures[i]);
            String name = i == 0 ? "inputImageTexture" : "inputImageTexture" + (i + 1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, name), i);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "time"), time);
        setUniforms();

        int positionLoc = GLES20.glGetAttribLocation(programId, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, DrawConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
                inputFlipped.length > 0 && inputFlipped[0] ? FLIPPED_COORDS : DrawConstants.TEX_COORDS_0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        for (int i = inputTextures.length - 1; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glUseProgram(0);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }
}
