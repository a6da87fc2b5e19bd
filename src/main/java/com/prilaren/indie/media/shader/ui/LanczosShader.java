/*
 * Single-input Lanczos resampling pass that works along one axis at a time; EffectPipeline chains
 * a vertical instance and a horizontal instance.
 */
package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

public class LanczosShader extends BaseFilter {
    
    private int texelWidthOffsetLoc, texelHeightOffsetLoc;
    private float texelWidthOffset, texelHeightOffset;
    private int texelWidth, texelHeight;
    
    private boolean vertical;
    
    public LanczosShader() {
        super(1);
        loadShaders("kira_lanczos_resampling_vs", "kira_lanczos_resampling_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
        texelWidthOffsetLoc = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLoc = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
    }

    /**
     * Chooses which axis setUniforms steps along.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Source image size in pixels used for the step, not the output size. It must be nonzero
     * before drawing.
     */
    public void setTexelSize(int width, int height) {
        this.texelWidth = width;
        this.texelHeight = height;
    }
    
    @Override
    protected void setUniforms() {
        // Steps one texel along the chosen axis only. For a 540x960 source this gives vertical (0,
        // 1/960) and horizontal (1/540, 0).
        if (vertical) {
            this.texelWidthOffset = 0.0f;
            this.texelHeightOffset = 1.0f / (float) this.texelHeight;
        } else {
            this.texelWidthOffset = 1.0f / (float) this.texelWidth;
            this.texelHeightOffset = 0.0f;
        }

        GLES20.glUniform1f(texelWidthOffsetLoc, texelWidthOffset);
        GLES20.glUniform1f(texelHeightOffsetLoc, texelHeightOffset);
    }
}
