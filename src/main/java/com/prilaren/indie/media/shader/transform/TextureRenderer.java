/*
 * Renders one glitter frame into a frame buffer that init makes lazily. draw reads the matrix
 * entries with fallbacks, turns three hues into RGB with ColorFilter.hueToRgb, sets the uniforms,
 * draws one full-frame quad and returns the buffer's texture. The shader grades the picture,
 * splits the frame into 6-pixel cells and lets bright pixels in some cells flash a colour over
 * time.
 */
package com.prilaren.indie.media.shader.transform;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.shader.ShaderFilter;
import com.prilaren.indie.media.shader.color.ColorFilter;

/**
 * The "stellar" glitter: bright parts of the picture twinkle in up to three colours, over the
 * picture graded by an optional 512x512 lookup table (-1 for none). Matrix: [0] twinkle randomness
 * 0..1, [1] colour gain, [2] opacity gain, [3], [6], [9] hues 0..1 of the three colours. Missing
 * entries take 0.5, 1, 1 and hues 0, 1/3, 2/3.
 */
public class TextureRenderer extends ShaderFilter {

    /**
     * lookup treats the 512x512 table as 8x8 tiles of 64x64, chosen by blue. Blue 0.5 gives 31.5,
     * blending tile 31 (row 3, column 7) half and half with tile 32 (row 4, column 0). A cell
     * sparkles only if its seed reaches 1 - 0.25 * (0.5 + randomness): about a quarter of cells at
     * 0.5, an eighth at 0. Randomness also speeds up and spreads the twinkle. Spark brightness
     * uses the ungraded picture.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D lookupTexture;\n" +
            "uniform float hasLookup;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform float iTime;\n" +
            "uniform float randomness;\n" +
            "uniform float colorGain;\n" +
            "uniform float opacityGain;\n" +
            "uniform vec3 color1;\n" +
            "uniform vec3 color2;\n" +
            "uniform vec3 color3;\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "vec3 lookup(vec3 color) {\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 q1;\n" +
            "    q1.y = floor(floor(blue) / 8.0);\n" +
            "    q1.x = floor(blue) - q1.y * 8.0;\n" +
            "    vec2 q2;\n" +
            "    q2.y = floor(ceil(blue) / 8.0);\n" +
            "    q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    return mix(texture2D(lookupTexture, t1).rgb, texture2D(lookupTexture, t2).rgb, fract(blue));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec3 picture = mix(base.rgb, lookup(base.rgb), hasLookup);\n" +
            "    vec2 cell = floor(vTexCoord * iResolution / 6.0);\n" +
            "    float seed = rand(cell);\n" +
            "    float luma = dot(base.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float twinkle = 0.5 + 0.5 * sin(iTime * 6.0 + seed * 6.2831 * (1.0 + randomness * 4.0));\n" +
            "    float spark = smoothstep(0.7, 1.0, luma) * step(1.0 - 0.25 * (0.5 + randomness), seed) * twinkle;\n" +
            "    float pick = rand(cell + vec2(17.0, 41.0));\n" +
            "    vec3 sparkColor = pick < 0.33 ? color1 : (pick < 0.66 ? color2 : color3);\n" +
            "    vec3 glitter = sparkColor * spark * colorGain;\n" +
            "    gl_FragColor = vec4(clamp(picture + glitter * opacityGain, 0.0, 1.0), base.a);\n" +
            "}\n";

    /**
     * Null until init, and again after release.
     */
    private FrameBuffer frameBuffer;
    private float[] matrix;
    /**
     * Zero unless setSize was called; a positive value replaces the draw size in iResolution.
     */
    private int width;
    private int height;
    private final long startTime = SystemClock.uptimeMillis();

    public TextureRenderer() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
    }

    /**
     * Creates the output buffer; call on the GL thread before drawing.
     */
    public void init() {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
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
     * Renders at width x height and returns the result texture, which the next call overwrites.
     * The sparkle grid follows the size given to setSize when there is one.
     */
    public int draw(int width, int height, int texture, int lookupTexture) {
        // Called on every draw, so a first draw, or one after release, still has a buffer.
        init();
        // The default hues 0, 1/3 and 2/3 give red, green and blue.
        float[] c1 = ColorFilter.hueToRgb(value(3, 0f));
        float[] c2 = ColorFilter.hueToRgb(value(6, 1f / 3f));
        float[] c3 = ColorFilter.hueToRgb(value(9, 2f / 3f));
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, uniform("inputImageTexture"));
        bindTexture(1, GLES20.GL_TEXTURE_2D, lookupTexture, uniform("lookupTexture"));
        // -1 zeroes hasLookup, so the shader keeps the picture's own colours.
        GLES20.glUniform1f(uniform("hasLookup"), lookupTexture == -1 ? 0f : 1f);
        // With setSize 540x960 and a 1080x1920 draw, there are 90 cells across, each 12 output
        // pixels wide.
        GLES20.glUniform2f(uniform("iResolution"), this.width > 0 ? this.width : width,
                this.height > 0 ? this.height : height);
        GLES20.glUniform1f(uniform("iTime"), (SystemClock.uptimeMillis() - startTime) / 1000f);
        GLES20.glUniform1f(uniform("randomness"), value(0, 0.5f));
        GLES20.glUniform1f(uniform("colorGain"), value(1, 1f));
        GLES20.glUniform1f(uniform("opacityGain"), value(2, 1f));
        GLES20.glUniform3f(uniform("color1"), c1[0], c1[1], c1[2]);
        GLES20.glUniform3f(uniform("color2"), c2[0], c2[1], c2[2]);
        GLES20.glUniform3f(uniform("color3"), c3[0], c3[1], c3[2]);
        drawQuad(null, null);
        // Two texture units were bound, for the input and the lookup, so both are released.
        unbind(2);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    @Override
    public void release() {
        super.release();
        // Nulled so that init can make a fresh buffer and a second release does nothing.
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }
}
