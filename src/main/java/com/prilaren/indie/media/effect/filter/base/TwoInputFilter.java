package com.prilaren.indie.media.effect.filter.base;

import android.opengl.GLES20;

import com.prilaren.indie.media.effect.FilterEffect;
import com.prilaren.indie.media.glutil.DrawConstants;

/**
 * A FilterEffect with a second input texture, secondTextureId, sampled as "inputImageTexture2" on
 * unit 3. A vertex shader that declares "inputTextureCoordinate2" gets the unrotated coordinates
 * for it.
 */
public class TwoInputFilter extends FilterEffect {

    private int secondTexCoordLocation = -1;
    private int secondTextureLocation = -1;

    /**
     * -1 while there is no second input.
     */
    public int secondTextureId = -1;

    public TwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        secondTexCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if (secondTexCoordLocation >= 0) {
            GLES20.glEnableVertexAttribArray(secondTexCoordLocation);
            GLES20.glVertexAttribPointer(secondTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0,
                    DrawConstants.TEX_COORDS_0);
        }
        if (secondTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(secondTextureLocation, 3);
        }
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        if (secondTexCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(secondTexCoordLocation);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Sets the output size.
     */
    public void onOutputSizeChanged(int width, int height) {
        setSize(width, height);
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Frees the program and frame buffer; the same as release.
     */
    public void destroy() {
        release();
    }
}
