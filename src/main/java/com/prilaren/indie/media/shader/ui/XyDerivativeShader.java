/*
 * Single-input derivative pass that EffectPipeline places first after the passthrough. Its shader
 * receives one-texel steps of the output size and a fixed edge strength of 1.0.
 */
package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

public class XyDerivativeShader extends BaseFilter {

    private int texelWidthLoc, texelHeightLoc;
    private int edgeStrengthLoc;
    private float edgeStrength = 1.0f;

    public XyDerivativeShader() {
        super(1);
        loadShaders("kira_xyderivative_vs", "kira_xyderivative_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
        texelWidthLoc = GLES20.glGetUniformLocation(programId, "texelWidth");
        texelHeightLoc = GLES20.glGetUniformLocation(programId, "texelHeight");
        edgeStrengthLoc = GLES20.glGetUniformLocation(programId, "edgeStrength");
    }

    /**
     * The steps track outputSize at draw time, so after a resize to 540x960 they become 1/540 and
     * 1/960.
     */
    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(texelWidthLoc, 1.0f / outputSize.width());
        GLES20.glUniform1f(texelHeightLoc, 1.0f / outputSize.height());
        GLES20.glUniform1f(edgeStrengthLoc, edgeStrength);
    }
}
