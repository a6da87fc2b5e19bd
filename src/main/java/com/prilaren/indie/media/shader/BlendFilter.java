package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

/**
 * Blends an overlay texture over a base texture with one blend mode, into the bound target. The
 * blended colour is mixed over the base by the overlay's alpha times the opacity. Modes: 0 normal,
 * 1 multiply, 2 screen, 3 overlay, 4 soft light, 5 hard light, 6 lighten, 7 darken, 8 add,
 * 9 difference, 10 colour dodge, 11 colour burn, 12 exclusion; any other value blends as normal.
 */
public class BlendFilter extends ShaderFilter {

    private static final String FRAGMENT_HEAD =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float opacity;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec4 over = texture2D(inputImageTexture2, vTexCoord);\n" +
            "    vec3 b = base.rgb;\n" +
            "    vec3 s = over.rgb;\n" +
            "    vec3 r;\n";

    private static final String FRAGMENT_TAIL =
            "    gl_FragColor = vec4(mix(b, clamp(r, 0.0, 1.0), over.a * opacity), base.a);\n" +
            "}\n";

    private final int mode;
    private final int baseLoc;
    private final int overlayLoc;
    private final int opacityLoc;

    public BlendFilter(int mode) {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_HEAD + blendExpression(mode) + FRAGMENT_TAIL, true);
        this.mode = mode;
        baseLoc = uniform("inputImageTexture");
        overlayLoc = uniform("inputImageTexture2");
        opacityLoc = uniform("opacity");
    }

    static String blendExpression(int mode) {
        switch (mode) {
            case 1:
                return "    r = b * s;\n";
            case 2:
                return "    r = 1.0 - (1.0 - b) * (1.0 - s);\n";
            case 3:
                return "    r = mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, b));\n";
            case 4:
                return "    r = mix(2.0 * b * s + b * b * (1.0 - 2.0 * s), sqrt(b) * (2.0 * s - 1.0) + 2.0 * b * (1.0 - s), step(0.5, s));\n";
            case 5:
                return "    r = mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, s));\n";
            case 6:
                return "    r = max(b, s);\n";
            case 7:
                return "    r = min(b, s);\n";
            case 8:
                return "    r = b + s;\n";
            case 9:
                return "    r = abs(b - s);\n";
            case 10:
                return "    r = b / max(1.0 - s, 0.001);\n";
            case 11:
                return "    r = 1.0 - (1.0 - b) / max(s, 0.001);\n";
            case 12:
                return "    r = b + s - 2.0 * b * s;\n";
            default:
                return "    r = s;\n";
        }
    }

    /**
     * Draws base with overlay blended at opacity (0..1) over the whole bound viewport.
     */
    public void draw(int baseTexture, int overlayTexture, float opacity) {
        GLES20.glUseProgram(program);
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, baseTexture, baseLoc);
        bindTexture(1, GLES20.GL_TEXTURE_2D, overlayTexture, overlayLoc);
        GLES20.glUniform1f(opacityLoc, opacity);
        drawQuad(null, null);
        unbind(2);
    }
}
