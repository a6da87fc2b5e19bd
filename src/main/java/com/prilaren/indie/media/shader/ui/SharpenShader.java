/*
 * Single-input sharpen pass whose shader receives the reciprocal output width and height as
 * per-pixel steps, plus a fixed sharpness of 0.5.
 */
package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

public class SharpenShader extends BaseFilter {

    private float sharpness = 0.5f;
    private int widthFactorLoc, heightFactorLoc, sharpnessLoc;

    public SharpenShader() {
        super(1);
        loadShaders("kira_sharpen_vs", "kira_sharpen_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
        widthFactorLoc = GLES20.glGetUniformLocation(programId, "imageWidthFactor");
        heightFactorLoc = GLES20.glGetUniformLocation(programId, "imageHeightFactor");
        sharpnessLoc = GLES20.glGetUniformLocation(programId, "sharpness");
    }

    /**
     * The factors follow the current output size, e.g. 1080 wide gives 1/1080. The size must be
     * set before drawing, or the step becomes infinite.
     */
    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(widthFactorLoc, 1.0f / outputSize.width());
        GLES20.glUniform1f(heightFactorLoc, 1.0f / outputSize.height());
        GLES20.glUniform1f(sharpnessLoc, sharpness);
    }
}
