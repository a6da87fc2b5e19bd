/*
 * Single-input pass that uploads a fixed 4x4 color matrix and an intensity of 2.0 to its fragment
 * shader on each draw. The matrix is sent untransposed, so OpenGL reads each group of four array
 * values as one column of the matrix, not one row.
 */
package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

public class ColorMatrixShader extends BaseFilter {

    private float[] colorMatrixValues = new float[]{
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.299f,  0.587f,  0.114f,  0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0.0f,   0.0f,    0.0f,  1.0f
    };
    private float intensity = 2.0f;
    private int intensityLoc, colorMatrixLoc;

    public ColorMatrixShader() {
        super(1);
        loadShaders("kira_default_vs", "color_matrix_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
        intensityLoc = GLES20.glGetUniformLocation(programId, "intensity");
        colorMatrixLoc = GLES20.glGetUniformLocation(programId, "colorMatrix");
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(intensityLoc, intensity);
        GLES20.glUniformMatrix4fv(colorMatrixLoc, 1, false, colorMatrixValues, 0);
    }
}
