/*
 * Renders a glow pass into its own frame buffer. draw reads the values array set by setValues by
 * index, with fallbacks, and turns the hue entries into RGB tints with hueToRgb. It then sets the
 * shader's uniforms, draws one full-frame quad and returns the frame buffer's texture. setSize
 * only changes the blur's sample spacing; the output size comes from each draw call.
 */
package com.prilaren.indie.media.shader.color;

import android.opengl.GLES20;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.ShaderFilter;

/**
 * The "dream" glow: a soft, enlarged and turned copy of the picture, tinted and laid over it with a
 * screen blend. Values: [0] glow scale (1 = same size), [1] intensity 0..1, [2] hue 0..1 (or [5]
 * when [13] > 2), [8] second hue, used when [13] > 1, [12] angle in degrees. With remove set the
 * picture under the glow loses its colour.
 */
public class ColorFilter extends ShaderFilter {

    /**
     * glowAt averages 25 samples spaced 3 texels apart, so the blur reaches 6 texels each way.
     * main scales about the centre by 1/scale, so a scale of 2 reads uv 0.25..0.75 and doubles the
     * glow, and then rotates. useTint2 fades tint into tint2 from vTexCoord.y 0 to 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float scale;\n" +
            "uniform float intensity;\n" +
            "uniform float angle;\n" +
            "uniform vec3 tint;\n" +
            "uniform vec3 tint2;\n" +
            "uniform float useTint2;\n" +
            "uniform float removeColor;\n" +
            "vec4 glowAt(vec2 uv) {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture, uv + vec2(float(x), float(y)) * texelSize * 3.0);\n" +
            "        }\n" +
            "    }\n" +
            "    return sum / 25.0;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    float luma = dot(base.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 picture = mix(base.rgb, vec3(luma), removeColor);\n" +
            "    vec2 centered = (vTexCoord - 0.5) / max(scale, 0.01);\n" +
            "    float c = cos(angle);\n" +
            "    float s = sin(angle);\n" +
            "    vec2 uv = vec2(c * centered.x - s * centered.y, s * centered.x + c * centered.y) + 0.5;\n" +
            "    vec3 glow = glowAt(uv).rgb;\n" +
            "    float glowLuma = dot(glow, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 colored = glowLuma * mix(tint, tint2, useTint2 * vTexCoord.y);\n" +
            "    vec3 screen = 1.0 - (1.0 - picture) * (1.0 - colored);\n" +
            "    gl_FragColor = vec4(mix(picture, screen, intensity), base.a);\n" +
            "}\n";

    private final FrameBuffer frameBuffer = new FrameBuffer();
    private float[] values;
    private boolean remove;
    private int width;
    private int height;

    public ColorFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Kept by reference, so later edits to the array show on the next frame.
     */
    public void setValues(float[] values) {
        this.values = values;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    /**
     * Hue 0..1 round the colour wheel to an RGB tint, e.g. 0 red, 1/3 green, 2/3 blue.
     */
    public static float[] hueToRgb(float hue) {
        // Wraps any hue into 0..6, so 1.25 and -0.75 both give h = 1.5, which makes r 0.5, g 1 and
        // b 0.
        float h = (hue - (float) Math.floor(hue)) * 6f;
        float r = Math.max(0f, Math.min(1f, Math.abs(h - 3f) - 1f));
        float g = Math.max(0f, Math.min(1f, 2f - Math.abs(h - 2f)));
        float b = Math.max(0f, Math.min(1f, 2f - Math.abs(h - 4f)));
        return new float[]{r, g, b};
    }

    /**
     * Gives the fallback when values is null or too short: with a 13-long array, index 13 gives
     * the fallback.
     */
    private float value(int index, float fallback) {
        return values != null && values.length > index ? values[index] : fallback;
    }

    /**
     * Renders the glow over texture at width x height and returns the result texture, which the
     * next call overwrites.
     */
    public int draw(int width, int height, int texture) {
        // A positive size from setSize sets the blur's texel spacing; the frame buffer still takes
        // this call's width and height.
        int sizeWidth = this.width > 0 ? this.width : width;
        int sizeHeight = this.height > 0 ? this.height : height;
        // [13] picks the tint setup: above 2 the tint comes from [5] and fades toward [8]; 2 uses
        // [2] and fades toward [8]; the default of 1 uses [2] alone.
        float count = value(13, 1f);
        float[] tint = hueToRgb(count > 2 ? value(5, 0f) : value(2, 0f));
        float[] tint2 = hueToRgb(value(8, 0f));

        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, uniform("inputImageTexture"));
        // Math.max(1, ...) keeps a zero size from dividing by zero.
        GLES20.glUniform2f(uniform("texelSize"), 1f / Math.max(1, sizeWidth), 1f / Math.max(1, sizeHeight));
        GLES20.glUniform1f(uniform("scale"), value(0, 1f));
        GLES20.glUniform1f(uniform("intensity"), value(1, 0.5f));
        GLES20.glUniform1f(uniform("angle"), (float) Math.toRadians(value(12, 0f)));
        GLES20.glUniform3f(uniform("tint"), tint[0], tint[1], tint[2]);
        GLES20.glUniform3f(uniform("tint2"), tint2[0], tint2[1], tint2[2]);
        GLES20.glUniform1f(uniform("useTint2"), count > 1 ? 1f : 0f);
        GLES20.glUniform1f(uniform("removeColor"), remove ? 1f : 0f);
        drawQuad(null, null);
        // Only texture unit 0 was bound, so one unit is released before the frame buffer is
        // unbound and its texture returned.
        unbind(1);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    @Override
    public void release() {
        super.release();
        frameBuffer.release();
    }
}
