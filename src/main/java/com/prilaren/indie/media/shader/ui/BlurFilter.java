/*
 * Blurs its single input along one axis: setVerticalPass picks the axis, and setUniforms turns the
 * radius into a texture-coordinate step each frame.
 */
package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

/**
 * One direction of a separable Gaussian blur (9 taps); chain a vertical and a horizontal node.
 * The radius is in pixels of the node's size, which its input has too.
 */
public class BlurFilter extends BaseFilter {

    /**
     * The five weights add up to about 1.0 (0.2270 + 2 * 0.3162 + 2 * 0.0703), so overall
     * brightness is kept.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelStep;\n" +
            "void main() {\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 3.2307692308) * 0.0702702703;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 3.2307692308) * 0.0702702703;\n" +
            "    gl_FragColor = sum;\n" +
            "}\n";

    private final float radius;
    private boolean vertical;
    private final int texelStepLoc;

    public BlurFilter(float radius) {
        super(1);
        this.radius = radius;
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        // Looked up only after loadSource, since programId is set there; the location is then
        // reused every frame.
        texelStepLoc = GLES20.glGetUniformLocation(programId, "texelStep");
    }

    public void setVerticalPass(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected void setUniforms() {
        // Clamped to 1 so an unset size of 0 cannot divide by zero; radius 2 at width 400 gives a
        // step of 0.005, and the outer taps land about 6.5 pixels away.
        float width = Math.max(1, outputSize.width);
        float height = Math.max(1, outputSize.height);
        if (vertical) {
            GLES20.glUniform2f(texelStepLoc, 0f, radius / height);
        } else {
            GLES20.glUniform2f(texelStepLoc, radius / width, 0f);
        }
    }
}
