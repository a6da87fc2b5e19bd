/*
 * Draws a full-screen quad through a program built from the prism_vs vertex shader and a named
 * fragment shader. The quad samples one input texture and, when the shader declares it, an
 * iResolution vec2 holding the size. The constructor queries attribute and uniform locations, so
 * it needs a current GL context. setSize must precede draw, because draw uploads sizeBuffer.
 */
package com.prilaren.indie.media.shader.prism;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.shader.ShaderFilter;

import java.nio.FloatBuffer;

public class PrismShapeFilter extends ShaderFilter {

    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int resolutionLocation;
    private int width;
    private int height;
    private float[] sizeValues;
    private FloatBuffer sizeBuffer;

    public PrismShapeFilter(String shaderName) {
        this("prism_vs", shaderName);
    }

    private PrismShapeFilter(String vertexShaderName, String fragmentShaderName) {
        super(vertexShaderName, fragmentShaderName, "effects/shader/");

        positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTexCoord");
        textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        resolutionLocation = GLES20.glGetUniformLocation(this.program, "iResolution");
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Holds the size as one vec2 for iResolution, e.g. 720 and 1280.
        sizeValues = new float[]{width, height};
        sizeBuffer = FloatBuffer.wrap(sizeValues);
    }

    public void draw(int textureID) {
        // Cleared to transparent so pixels the shader discards come out empty instead of holding
        // an earlier pass.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.program);

        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, DrawConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, DrawConstants.TEX_COORDS_0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // A location of -1 means the shader has no iResolution, so the upload is skipped.
        if (resolutionLocation != -1) {
            GLES20.glUniform2fv(resolutionLocation, 1, sizeBuffer);
        }
        // An id of -1 draws with no input texture bound.
        if (textureID != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
            GLES20.glUniform1i(textureLocation, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // GL errors are only logged, so a failed pass still returns normally.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("ShapeFilter", "onDraw: " + error);
        }
    }


}
