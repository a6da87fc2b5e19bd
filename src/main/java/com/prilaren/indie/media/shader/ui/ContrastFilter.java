/*
 * Pushes each colour channel away from 0.5 by a factor of 1.5 and clamps it, leaving alpha as it
 * is.
 */
package com.prilaren.indie.media.shader.ui;

/**
 * Raises contrast about middle grey (by 1.5), so only strong highlights carry on.
 */
public class ContrastFilter extends BaseFilter {

    /**
     * Example: 0.6 becomes 0.65 and 0.2 becomes 0.05; channels above 5/6 reach 1.0 and channels
     * below 1/6 reach 0.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(clamp((color.rgb - 0.5) * 1.5 + 0.5, 0.0, 1.0), color.a);\n" +
            "}\n";

    public ContrastFilter() {
        super(1);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
