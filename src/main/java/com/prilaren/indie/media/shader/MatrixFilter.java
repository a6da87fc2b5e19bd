/*
 * Builds a grain pass with its own vertex shader, so draw never calls setMatrices. Each draw reads
 * the current viewport, binds the texture to unit 0, fills the uniforms from params (or their
 * fallbacks), draws the quad and unbinds. The fragment shader splits the viewport's pixel grid
 * into square cells of grainSize pixels. It hashes each cell with the seed into mono and
 * per-channel noise and scales that by how close the pixel's luma is to mid grey.
 */
package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Film grain. params: [0] strength (0..1), [1] grain size in pixels (values below 1 count as 1),
 * [2] colour grain share (0 mono, 1 coloured), [3] seed that moves the noise between frames.
 * Missing entries take 0.5, 1, 0 and the frame time.
 */
public class MatrixFilter extends ShaderFilter {

    /**
     * No uMVPMatrix or uTexMatrix here, so the vertices and texCoords given to draw must already
     * be in their final place.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord.xy;\n" +
            "}\n";

    /**
     * weight is 1 at luma 0.5 and 0.4 at luma 0 or 1. Noise lies in -0.5..0.5, so at strength 1 a
     * mid-tone pixel moves by at most 0.25.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform float strength;\n" +
            "uniform float grainSize;\n" +
            "uniform float colorShare;\n" +
            "uniform float seed;\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec2 cell = floor(vTexCoord * iResolution / grainSize);\n" +
            "    float mono = rand(cell + seed) - 0.5;\n" +
            "    vec3 tint = vec3(rand(cell + seed + 1.7), rand(cell + seed + 3.1), rand(cell + seed + 5.3)) - 0.5;\n" +
            "    vec3 noise = mix(vec3(mono), tint, colorShare);\n" +
            "    // grain is strongest in the mid tones\n" +
            "    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float weight = 1.0 - abs(luma - 0.5) * 1.2;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + noise * strength * weight * 0.5, 0.0, 1.0), color.a);\n" +
            "}\n";

    private final int textureLoc;
    private final int resolutionLoc;
    private final int strengthLoc;
    private final int grainSizeLoc;
    private final int colorShareLoc;
    private final int seedLoc;
    private final int[] viewport = new int[4];

    public MatrixFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
        resolutionLoc = uniform("iResolution");
        strengthLoc = uniform("strength");
        grainSizeLoc = uniform("grainSize");
        colorShareLoc = uniform("colorShare");
        seedLoc = uniform("seed");
    }

    /**
     * Falls back when params is null or too short: params {0.8} gives strength 0.8 and fallbacks
     * for the other three.
     */
    static float param(float[] params, int index, float fallback) {
        return params != null && params.length > index ? params[index] : fallback;
    }

    /**
     * Draws the grained texture into the bound target, sized by the current viewport.
     */
    public void draw(int texture, FloatBuffer vertices, FloatBuffer texCoords, float[] params) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glUseProgram(program);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        // Clamped to 1 so an empty viewport cannot make the cell grid zero.
        GLES20.glUniform2f(resolutionLoc, Math.max(1, viewport[2]), Math.max(1, viewport[3]));
        GLES20.glUniform1f(strengthLoc, param(params, 0, 0.5f));
        GLES20.glUniform1f(grainSizeLoc, Math.max(1f, param(params, 1, 1f)));
        GLES20.glUniform1f(colorShareLoc, param(params, 2, 0f));
        // Milliseconds mod 1000, divided by 10, gives 0..99.9, so the grain shifts from frame to
        // frame; 123456 ms gives 45.6.
        GLES20.glUniform1f(seedLoc, param(params, 3, (System.nanoTime() / 1000000L % 1000L) / 10f));
        drawQuad(vertices, texCoords);
        unbind(1);
    }
}
