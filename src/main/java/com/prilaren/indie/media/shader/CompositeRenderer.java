package com.prilaren.indie.media.shader;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture through an optional 512x512 lookup table (8x8 tiles of 64x64) into the bound
 * target. With clear set, the target is first filled with the background colour from setParam, so
 * whatever the quad leaves uncovered (the bars around a letterboxed frame) shows that colour.
 */
public class CompositeRenderer extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D lookupTexture;\n" +
            "uniform float intensity;\n" +
            "vec4 lookup(vec4 color) {\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 q1;\n" +
            "    q1.y = floor(floor(blue) / 8.0);\n" +
            "    q1.x = floor(blue) - q1.y * 8.0;\n" +
            "    vec2 q2;\n" +
            "    q2.y = floor(ceil(blue) / 8.0);\n" +
            "    q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    return mix(texture2D(lookupTexture, t1), texture2D(lookupTexture, t2), fract(blue));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, vTexCoord);\n" +
            "    if (intensity > 0.0) {\n" +
            "        color = vec4(mix(color.rgb, lookup(color).rgb, intensity), color.a);\n" +
            "    }\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    private final int textureLoc;
    private final int lookupLoc;
    private final int intensityLoc;

    private float backgroundRed;
    private float backgroundGreen;
    private float backgroundBlue;
    private float backgroundAlpha;

    public CompositeRenderer() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
        lookupLoc = uniform("lookupTexture");
        intensityLoc = uniform("intensity");
    }

    /**
     * Background colour (an ARGB int such as Color.RED) and its strength 0..1. Color.TRANSPARENT
     * with 0 leaves the uncovered area transparent.
     */
    public void setParam(int color, float strength) {
        backgroundRed = Color.red(color) / 255f;
        backgroundGreen = Color.green(color) / 255f;
        backgroundBlue = Color.blue(color) / 255f;
        backgroundAlpha = strength;
    }

    /**
     * @param vertices   quad positions, null for full screen
     * @param texCoords  texture coordinates, null for unrotated
     * @param mvpMatrix  position transform (scale and rotation of the frame), null for identity
     * @param lutTexture lookup table texture, or -1 for none
     * @param intensity  share of the looked-up colour, 0..1
     * @param clear      fill the target with the background colour first
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, float[] mvpMatrix, int texture,
                     int lutTexture, float intensity, boolean clear) {
        if (clear) {
            GLES20.glClearColor(backgroundRed * backgroundAlpha, backgroundGreen * backgroundAlpha,
                    backgroundBlue * backgroundAlpha, backgroundAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(program);
        setMatrices(mvpMatrix, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        bindTexture(1, GLES20.GL_TEXTURE_2D, lutTexture, lookupLoc);
        GLES20.glUniform1f(intensityLoc, lutTexture == -1 ? 0f : intensity);
        drawQuad(vertices, texCoords);
        unbind(2);
    }
}
