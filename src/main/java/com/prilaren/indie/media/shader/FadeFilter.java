package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

/**
 * Dims and softens the picture, as a backdrop behind open panels: a small box blur darkened by the
 * fade amount (0 leaves the picture as is, 1 turns it black).
 */
public class FadeFilter extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float fade;\n" +
            "uniform vec2 texelSize;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture, vTexCoord + vec2(float(x), float(y)) * texelSize);\n" +
            "        }\n" +
            "    }\n" +
            "    vec4 color = sum / 25.0;\n" +
            "    gl_FragColor = vec4(color.rgb * (1.0 - fade), color.a);\n" +
            "}\n";

    private final int textureLoc;
    private final int fadeLoc;
    private final int texelSizeLoc;
    private final int[] viewport = new int[4];

    public FadeFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
        fadeLoc = uniform("fade");
        texelSizeLoc = uniform("texelSize");
    }

    /**
     * The blur steps one pixel of the current viewport per tap.
     */
    public void draw(int texture, float fade, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float width = Math.max(1, viewport[2]);
        float height = Math.max(1, viewport[3]);
        GLES20.glUseProgram(program);
        setMatrices(mvpMatrix, texMatrix);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        GLES20.glUniform1f(fadeLoc, fade);
        GLES20.glUniform2f(texelSizeLoc, 1f / width, 1f / height);
        drawQuad(null, null);
        unbind(1);
    }
}
