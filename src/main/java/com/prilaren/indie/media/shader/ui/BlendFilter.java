/*
 * Screen-blends input slot 0 with slot 1 into one picture and keeps the larger alpha of the two;
 * both inputs are read at the same texture coordinate.
 */
package com.prilaren.indie.media.shader.ui;

/**
 * Merges two inputs with a screen blend, so light from either shows: 1 - (1 - a)(1 - b).
 */
public class BlendFilter extends BaseFilter {

    /**
     * Example: a = 0.5 and b = 0.5 give 1 - 0.5 * 0.5 = 0.75, so the result is never darker than
     * either input.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 a = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 b = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    gl_FragColor = vec4(1.0 - (1.0 - a.rgb) * (1.0 - b.rgb), max(a.a, b.a));\n" +
            "}\n";

    public BlendFilter() {
        super(2);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
