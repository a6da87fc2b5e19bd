/*
 * Adds VHS-style glitches: the fragment shader splits the frame into blocks and reads a noise
 * lookup texture at a time-shifted position for each block and each row of blocks. Where the noise
 * falls under time-varying thresholds, it offsets colour channels, drops colour, turns lines green
 * or interleaves red, green and blue scan lines. onStart zeroes the time and queues loading of the
 * lookup image. onPreDraw binds that image on texture unit 3 before each draw, onPostDraw unbinds
 * it afterwards, and onDestroy deletes it.
 */
package com.prilaren.indie.media.effect.filter;

import android.opengl.GLES20;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.effect.FilterEffect;
import com.prilaren.indie.media.effect.TextureLoader;

public class VhsGlitchFilter extends FilterEffect {

    private int inputTexture2Location;
    private int timeLocation;

    /**
     * -1 means no lookup texture is loaded, and onPreDraw and onPostDraw skip their binding work
     * while it holds.
     */
    public int lookupTexture = -1;

    /**
     * Blocks are 24 pixels of a 750 by 422 grid, and each block reads one texel of a 64-wide noise
     * grid that jumps by whole texels as time changes; both thresholds come from the fractional
     * part of scaled time, so block_thresh stays below 0.05 and line_thresh below 0.10. At iTime 0
     * both thresholds are 0 and no sampled value is below 0, so every glitch branch is skipped and
     * the frame passes through.
     */
    private static final String baseFragmentShader =
        "#define iChannel0 inputImageTexture\n" +
        "#define iChannel1 inputImageTexture2\n" +
        "#define texture(a,b) texture2D(a,fract(b))\n" +
        "#define fragColor gl_FragColor\n" +
        "\n" +
        " varying highp vec2 textureCoordinate;\n" +
        " varying highp vec2 textureCoordinate2;\n" +
        "\n" +
        " uniform sampler2D inputImageTexture;\n" +
        " uniform sampler2D inputImageTexture2;\n" +
        "\n" +
        " uniform highp float iTime;\n" +
        "\n" +
        " void main() {\n" +
        "     highp vec2 uv = textureCoordinate;\n" +
        "     highp vec2 block = floor(textureCoordinate.xy * vec2(750.0,422.0) / vec2(24));\n" +
        "     highp vec2 uv_noise = block / vec2(64);\n" +
        "     uv_noise += floor(vec2(iTime) * vec2(1234.0, 3543.0)) / vec2(64);\n" +
        "\n" +
        "     highp float block_thresh = pow(fract(iTime * 1236.0453), 2.0) * 0.05;\n" +
        "     highp float line_thresh = pow(fract(iTime * 2236.0453), 3.0) * 0.10;\n" +
        "\n" +
        "     highp vec2 uv_r = uv;\n" +
        "     highp vec2 uv_g = uv;\n" +
        "     highp vec2 uv_b = uv;\n" +
        "\n" +
        "     // Glitch some blocks and lines\n" +
        "     if (texture2D(iChannel1, fract(uv_noise)).r < block_thresh ||\n" +
        "         texture2D(iChannel1, fract(vec2(uv_noise.y, 0.0))).g < line_thresh) {\n" +
        "\n" +
        "         highp vec2 dist = (fract(uv_noise) - 0.5) * 0.3;\n" +
        "         uv_r += dist * 0.1;\n" +
        "         uv_g += dist * 0.2;\n" +
        "         uv_b += dist * 0.125;\n" +
        "     }\n" +
        "\n" +
        "     fragColor.r = texture2D(iChannel0, fract(uv_r)).r;\n" +
        "     fragColor.g = texture2D(iChannel0, fract(uv_g)).g;\n" +
        "     fragColor.b = texture2D(iChannel0, fract(uv_b)).b;\n" +
        "\n" +
        "     // loose luma for some blocks\n" +
        "     if (texture2D(iChannel1, fract(uv_noise)).g < block_thresh)\n" +
        "         fragColor.rgb = fragColor.ggg;\n" +
        "\n" +
        "     // discolor block lines\n" +
        "     if (texture2D(iChannel1, fract(vec2(uv_noise.y, 0.0))).b * 3.5 < line_thresh)\n" +
        "         fragColor.rgb = vec3(0.0, dot(fragColor.rgb, vec3(1.0)), 0.0);\n" +
        "\n" +
        "     // interleave lines in some blocks\n" +
        "     if (texture2D(iChannel1, fract(uv_noise)).g * 1.5 < block_thresh ||\n" +
        "         texture2D(iChannel1, fract(vec2(uv_noise.y, 0.0))).g * 2.5 < line_thresh) {\n" +
        "         highp float line = fract(textureCoordinate.y * 422.0 / 3.0);//todo\n" +
        "         highp vec3 mask = vec3(3.0, 0.0, 0.0);\n" +
        "         if (line > 0.333)\n" +
        "             mask = vec3(0.0, 3.0, 0.0);\n" +
        "         if (line > 0.666)\n" +
        "             mask = vec3(0.0, 0.0, 3.0);\n" +
        "\n" +
        "         fragColor.xyz *= mask;\n" +
        "     }\n" +
        " }\n";

    public VhsGlitchFilter() {
        super(" attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                " varying vec2 textureCoordinate;\n" +
                " varying vec2 textureCoordinate2;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                "     textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                " }", baseFragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        inputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
    }

    @Override
    public void onStart() {
        super.onStart();
        setTime(0);
        // Loading goes through runOnDraw, so lookupTexture stays -1 until the queued runnable
        // runs, and draws before that skip the lookup binding.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                lookupTexture = TextureLoader.loadTextureFromAssets(MyApplication.appContext, "effects/VHSStreakLookup.png");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        // Resetting to -1 keeps onPreDraw from binding the deleted texture.
        lookupTexture = -1;
    }

    @Override
    protected void onPostDraw() {
        if (lookupTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            // Unbinding unit 3 and making unit 0 active again keeps later texture binds from
            // landing on the lookup unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onPreDraw() {
        // the lookup texture is sampled from texture unit 3
        if (lookupTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            // The sampler uniform must name the same unit the texture was bound to, here 3.
            GLES20.glUniform1i(inputTexture2Location, 3);
        }
    }

    @Override
    public void setTime(float time) {
        // iTime drives both the noise offset and the thresholds, so even a small change of time
        // reshuffles which blocks glitch.
        setFloat(timeLocation, time);
    }
}
