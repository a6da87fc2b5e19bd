/*
 * Grades a picture by handing the lookup shader below to DualTextureFilter and setting its
 * intensity uniform when the filter is built.
 */
package com.prilaren.indie.media.effect.filter;

import com.prilaren.indie.media.effect.chain.DualTextureFilter;

/**
 * Colour lookup: input 0 is graded through the 512x512 lookup table (8x8 tiles of 64x64) in input
 * 1, by the "intensity" uniform (default 1).
 */
public class ShaderProgram extends DualTextureFilter {

    /**
     * Blue picks two neighbouring tiles and the output blends them by blue's fraction. For
     * example, blue 0.5 gives 31.5: tile 31 is row 3, column 7, and tile 32 is row 4, column 0,
     * mixed half and half. The half-texel offset and the 0.125 - 1/512 scale keep red and green
     * samples inside the chosen tile.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 q1;\n" +
            "    q1.y = floor(floor(blue) / 8.0);\n" +
            "    q1.x = floor(blue) - q1.y * 8.0;\n" +
            "    vec2 q2;\n" +
            "    q2.y = floor(ceil(blue) / 8.0);\n" +
            "    q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec4 graded = mix(texture2D(inputImageTexture2, t1), texture2D(inputImageTexture2, t2), fract(blue));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, graded.rgb, intensity), color.a);\n" +
            "}\n";

    public ShaderProgram() {
        super(FRAGMENT_SHADER);
        // At 1 the output is fully graded, at 0 it is the unchanged input, and values between
        // blend linearly.
        setFloat("intensity", 1.0f);
    }
}
