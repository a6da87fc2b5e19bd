package com.prilaren.indie.media.shader.custom;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.prilaren.indie.media.effect.chain.ShaderLoader;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.utils.EncryptShaderUtil;

/**
 * Runs an effect's own fragment shader, named by the effect data and shipped (encrypted) under
 * SHADER_DIR in the assets, over the picture and two extra textures. The shader gets
 * inputImageTexture, inputImageTexture2, inputImageTexture3, intensity, iResolution and iTime, and
 * the varying textureCoordinate.
 */
public class CustomShaderFilter {

    public static final String SHADER_DIR = "effects/shader/";

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    private int program;
    private final FrameBuffer frameBuffer = new FrameBuffer();
    private final long startTime = SystemClock.uptimeMillis();

    public CustomShaderFilter(String shaderName) {
        String fragmentSource = EncryptShaderUtil.instance.getShaderStringFromAsset(SHADER_DIR + shaderName);
        try {
            program = ShaderLoader.createProgram(VERTEX_SHADER, fragmentSource);
        } catch (RuntimeException e) {
            e.printStackTrace();
            program = 0;
        }
    }

    /**
     * Renders at width x height and returns the result texture, which the next call overwrites.
     * Texture ids of -1 are left unbound.
     */
    public int draw(int texture, int texture2, int texture3, float intensity, int width, int height) {
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int[] textures = {texture, texture2, texture3};
        String[] samplers = {"inputImageTexture", "inputImageTexture2", "inputImageTexture3"};
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] == -1) {
                continue;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"), intensity);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "iResolution"), width, height);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iTime"),
                (SystemClock.uptimeMillis() - startTime) / 1000f);

        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8,
                DrawConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
                DrawConstants.TEX_COORDS_0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        for (int i = textures.length - 1; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glUseProgram(0);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        frameBuffer.release();
    }
}
