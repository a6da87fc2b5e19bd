/*
 * Gives a soft-focus look by blurring each input frame and blending the blurred copy with the
 * original in a shader loaded from a raw resource, which also takes brightness, temperature, tint
 * and saturation. drawFrame first runs the BlurFilter on the input texture, hands the result to
 * the two-input base as its second texture, then draws the combine pass at the output size.
 * setParams and setBlurLevel map 0..1 controls onto the shader's uniform ranges.
 */
package com.prilaren.indie.media.effect.filter;

import android.opengl.GLES20;

import com.prilaren.indie.media.effect.filter.base.TwoInputFilter;
import com.prilaren.indie.media.effect.gl.BlurFilter;
import com.prilaren.indie.media.effect.chain.ShaderLoader;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.ryzenrise.indie.R;

import java.nio.FloatBuffer;

public class SoftFocusFilter extends TwoInputFilter {
    public static final String fragmentSource = ShaderLoader.loadFromRaw(R.raw.bloomblur_softfocus);

    private BlurFilter blurProcessor;
    private FrameBuffer frameCache;
    /**
     * -1 means no blurred texture exists, which the cached branch of drawFrame treats as a reason
     * to rebuild.
     */
    private int blurTexture = -1;

    private int blurLocation;
    private int brightnessLocation;
    private int temperatureLocation;
    private int tintLocation;
    private int saturationLocation;

    private float blurLevel = 0;
    private boolean cacheEnabled;
    private boolean cacheDirty;

    public SoftFocusFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentSource);
        blurProcessor = new BlurFilter();
        blurProcessor.setBlurRadius(1f);
        frameCache = new FrameBuffer();
        init();
    }

    @Override
    public int drawFrame(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        // with caching on, the blurred texture is only rebuilt when missing or marked dirty
        if (cacheEnabled) {
            if (cacheDirty || blurTexture == -1) {
                blurTexture = blurProcessor.blur(textureId, getOutputWidth(), getOutputHeight());
                secondTextureId = blurTexture;
                cacheDirty = false;
            }
        } else {
            blurTexture = blurProcessor.blur(textureId, getOutputWidth(), getOutputHeight());
            secondTextureId = blurTexture;
        }
        // After the blur pass, the bound target is cleared and the viewport set back to the output
        // size before the combine pass draws.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        return super.drawFrame(textureId, vertex, texture);
    }

    @Override
    public void onInit() {
        super.onInit();

        blurLocation = GLES20.glGetUniformLocation(getProgram(), "uBlur");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "uBrightness");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "uSaturation");
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "uTemperature");
        tintLocation = GLES20.glGetUniformLocation(getProgram(), "uTint");
        // These defaults match what setParams sends for 0.5 in its last three slots: temperature
        // 0, tint 0 and saturation 1.
        setFloat(blurLocation, 0.5f);
        setFloat(brightnessLocation, 0f);
        setFloat(temperatureLocation, 0f);
        setFloat(tintLocation, 0f);
        setFloat(saturationLocation, 1f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{blurTexture}, 0);
        blurTexture = -1;
        blurProcessor.release();
        if (frameCache != null) {
            frameCache.destroy();
        }
    }

    // params are blur, brightness, temperature, tint and saturation
    public void setParams(float[] params) {
        // An array of any other length is ignored and no uniform changes.
        if (params.length != 5) {
            return;
        }
        setFloat(blurLocation, params[0]);
        setFloat(brightnessLocation, params[1]);
        // Temperature is piecewise: 0..0.5 maps onto -0.8..0 and 0.5..1 onto 0..0.42, so 0.25
        // gives -0.4 and 1 gives 0.42.
        setFloat(temperatureLocation, (params[2] < 0.5f ? 1.6f * params[2] - 0.8f : (params[2] - 0.5f) * 0.84f));
        // Tint spans -2..2 and saturation 0..2, both neutral at an input of 0.5.
        setFloat(tintLocation, params[3] * 4f - 2f);
        setFloat(saturationLocation, params[4] * 2f);
    }

    public void setBlurLevel(float level) {
        // The level is scaled onto 0..0.6, so level 0.5 sends a blur of 0.3, whereas setParams
        // sends its blur value unscaled.
        float blur = lerp(level, 0f, 0.6f);
        blurLevel = level;
        setFloat(blurLocation, blur);
    }

    private float lerp(float percent, float start, float end) {
        // Not clamped: a percent outside 0..1 extrapolates past start or end.
        return ((end - start) * percent) + start;
    }
}
