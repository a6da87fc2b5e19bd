package com.prilaren.indie.media.shader.model;

import android.opengl.GLES20;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.ShaderFilter;
import com.prilaren.indie.media.shader.color.ColorFilter;

/**
 * Mixes two colour grades of the picture: lookup table A in the middle, lookup table B (on a
 * softened copy) toward the edges, with a hue cast. Each table is a 512x512 lookup image, or -1 to
 * keep the picture's own colours. Matrix: [0] strength 0..1, [1] hue 0..1, [2] hue strength, [8]
 * radius of the middle area as a share of the half diagonal. Missing entries take 1, 0, 0, 0.6.
 */
public class FairylandFilter extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D lookupA;\n" +
            "uniform sampler2D lookupB;\n" +
            "uniform float hasA;\n" +
            "uniform float hasB;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float strength;\n" +
            "uniform vec3 tint;\n" +
            "uniform float tintStrength;\n" +
            "uniform float radius;\n" +
            "uniform float aspect;\n" +
            "vec3 lookup(sampler2D table, vec3 color) {\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 q1;\n" +
            "    q1.y = floor(floor(blue) / 8.0);\n" +
            "    q1.x = floor(blue) - q1.y * 8.0;\n" +
            "    vec2 q2;\n" +
            "    q2.y = floor(ceil(blue) / 8.0);\n" +
            "    q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    return mix(texture2D(table, t1).rgb, texture2D(table, t2).rgb, fract(blue));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec3 soft = vec3(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            soft += texture2D(inputImageTexture, vTexCoord + vec2(float(x), float(y)) * texelSize * 2.0).rgb;\n" +
            "        }\n" +
            "    }\n" +
            "    soft /= 25.0;\n" +
            "    vec3 inner = mix(base.rgb, lookup(lookupA, base.rgb), hasA);\n" +
            "    vec3 outer = mix(soft, lookup(lookupB, soft), hasB);\n" +
            "    vec2 d = (vTexCoord - 0.5) * vec2(aspect, 1.0);\n" +
            "    float edge = smoothstep(radius * 0.5, radius * 0.5 + 0.35, length(d));\n" +
            "    vec3 graded = mix(inner, outer, edge);\n" +
            "    graded = mix(graded, graded * tint * 1.5, tintStrength * edge);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, clamp(graded, 0.0, 1.0), strength), base.a);\n" +
            "}\n";

    private final FrameBuffer frameBuffer = new FrameBuffer();
    private float[] matrix;

    public FairylandFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
    }

    /**
     * Kept by reference, so later edits to the array show on the next frame.
     */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    private float value(int index, float fallback) {
        return matrix != null && matrix.length > index ? matrix[index] : fallback;
    }

    /**
     * Renders texture graded by lookupA and lookupB at width x height and returns the result
     * texture, which the next call overwrites.
     */
    public int render(int texture, int lookupA, int lookupB, int width, int height) {
        float[] tint = ColorFilter.hueToRgb(value(1, 0f));
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, uniform("inputImageTexture"));
        bindTexture(1, GLES20.GL_TEXTURE_2D, lookupA, uniform("lookupA"));
        bindTexture(2, GLES20.GL_TEXTURE_2D, lookupB, uniform("lookupB"));
        GLES20.glUniform1f(uniform("hasA"), lookupA == -1 ? 0f : 1f);
        GLES20.glUniform1f(uniform("hasB"), lookupB == -1 ? 0f : 1f);
        GLES20.glUniform2f(uniform("texelSize"), 1f / Math.max(1, width), 1f / Math.max(1, height));
        GLES20.glUniform1f(uniform("strength"), value(0, 1f));
        GLES20.glUniform3f(uniform("tint"), tint[0], tint[1], tint[2]);
        GLES20.glUniform1f(uniform("tintStrength"), value(2, 0f));
        GLES20.glUniform1f(uniform("radius"), value(8, 0.6f));
        GLES20.glUniform1f(uniform("aspect"), height == 0 ? 1f : 1f * width / height);
        drawQuad(null, null);
        unbind(3);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    @Override
    public void release() {
        super.release();
        frameBuffer.release();
    }
}
