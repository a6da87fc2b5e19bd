package com.prilaren.indie.media.effect.chain;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.utils.EncryptShaderUtil;

/**
 * Compiles and links GLSL programs, and loads shader sources and textures for the filters.
 */
public class ShaderLoader {
    private static final String TAG = "ShaderLoader";

    public static final float[] IDENTITY_MATRIX = DrawConstants.createVertexMatrix();

    /**
     * Builds a program from vertex and fragment source. Throws a RuntimeException, after freeing
     * what was made, when either shader fails to compile or the program fails to link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader;
        try {
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        } catch (RuntimeException e) {
            GLES20.glDeleteShader(vertexShader);
            throw e;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            int error = GLES20.glGetError();
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            throw new RuntimeException("glCreateProgram failed: 0x" + Integer.toHexString(error));
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders stay alive while attached, so they can be flagged for deletion now.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link failed: " + log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("glCreateShader failed: 0x" + Integer.toHexString(GLES20.glGetError()));
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            Log.e(TAG, "compile failed: " + log + "\n" + source);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile failed: " + log);
        }
        return shader;
    }

    /**
     * Shader source from a raw resource, read (and decrypted) through EncryptShaderUtil.
     */
    public static String loadFromRaw(int resId) {
        return EncryptShaderUtil.instance.getShaderStringFromRaw(resId);
    }

    /**
     * Uploads the bitmap as a 2D texture; -1 for a null or recycled bitmap.
     */
    public static int loadTexture(Bitmap bitmap) {
        return DrawConstants.bitmapToTexture(bitmap);
    }
}
