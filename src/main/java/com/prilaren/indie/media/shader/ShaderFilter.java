package com.prilaren.indie.media.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.indie.media.effect.chain.ShaderLoader;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

/**
 * Base of the GL passes: owns one linked program. The public constructors read both shaders by
 * name from the assets (through EncryptShaderUtil, as the app ships them encrypted), from
 * SHADER_DIR unless a directory is given. Subclasses that carry their own GLSL use the protected
 * constructor with the sources. The program is built in the constructor, so the GL context must be
 * current, and subclass field initialisers may already read program.
 */
public class ShaderFilter {
    private static final String TAG = "ShaderFilter";

    /**
     * Asset folder of the named shaders.
     */
    public static final String SHADER_DIR = "shader/";

    /**
     * Shared vertex shader of the passes written in code: positions by uMVPMatrix, texture
     * coordinates by uTexMatrix.
     */
    public static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    protected int program;

    public ShaderFilter(String vertexShaderName, String fragmentShaderName) {
        this(vertexShaderName, fragmentShaderName, SHADER_DIR);
    }

    public ShaderFilter(String vertexShaderName, String fragmentShaderName, String dir) {
        String vertexSource = EncryptShaderUtil.instance.getShaderStringFromAsset(dir + vertexShaderName);
        String fragmentSource = EncryptShaderUtil.instance.getShaderStringFromAsset(dir + fragmentShaderName);
        program = build(vertexSource, fragmentSource);
    }

    /**
     * For passes written in code: the arguments are GLSL sources.
     */
    protected ShaderFilter(String vertexSource, String fragmentSource, boolean inline) {
        program = build(vertexSource, fragmentSource);
    }

    /**
     * A program that fails to build is logged and left as 0; GL ignores drawing with it.
     */
    private static int build(String vertexSource, String fragmentSource) {
        try {
            return ShaderLoader.createProgram(vertexSource, fragmentSource);
        } catch (RuntimeException e) {
            Log.e(TAG, "program not built", e);
            return 0;
        }
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    protected int uniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Binds a texture of the given target to a unit and points the sampler at it. Ids of -1 are
     * skipped.
     */
    protected void bindTexture(int unit, int target, int textureId, int samplerLocation) {
        if (textureId == -1) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    /**
     * Sets uMVPMatrix and uTexMatrix of the default vertex shader; null means identity.
     */
    protected void setMatrices(float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUniformMatrix4fv(uniform("uMVPMatrix"), 1, false,
                mvpMatrix != null ? mvpMatrix : DrawConstants.VERTEX_MATRIX, 0);
        GLES20.glUniformMatrix4fv(uniform("uTexMatrix"), 1, false,
                texMatrix != null ? texMatrix : DrawConstants.TEXTURE_MATRIX, 0);
    }

    /**
     * Draws a quad through the aPosition and aTexCoord attributes; null buffers mean the
     * full-screen quad and unrotated coordinates.
     */
    protected void drawQuad(FloatBuffer vertices, FloatBuffer texCoords) {
        int positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8,
                vertices != null ? vertices : DrawConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
                texCoords != null ? texCoords : DrawConstants.TEX_COORDS_0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
    }

    /**
     * Unbinds the first count units (2D and external) and the program.
     */
    protected void unbind(int count) {
        for (int i = count - 1; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
        GLES20.glUseProgram(0);
    }
}
