package com.prilaren.indie.media.shader.model;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.prilaren.indie.media.shader.ShaderFilter;

/**
 * A full-frame effect driven by a parameter array (the "prequel" effects: VHS, radial blur,
 * fish-eye and the like). EffectFactory makes one per EffectType from its fragment shader;
 * subclasses that build their own passes (the disco stars) use the no-argument constructor and
 * override drawEffect. drawEffect draws into the bound target.
 */
public class PrequelEffect2 {

    public enum EffectType {
        VHS,
        VHS2,
        RADIAL_BLUR,
        AROUND_BLUR,
        FILM,
        FISHEYE
    }

    /**
     * Parameters reach the shader as uParams[0..15]; iResolution is the target size in pixels and
     * iTime the seconds since the effect was made.
     */
    static final int MAX_PARAMS = 16;

    private final EffectType type;
    private Pass pass;
    private final long startTime = SystemClock.uptimeMillis();

    public PrequelEffect2() {
        this.type = null;
    }

    PrequelEffect2(EffectType type, String fragmentShader) {
        this.type = type;
        this.pass = new Pass(fragmentShader);
    }

    public EffectType getType() {
        return type;
    }

    public void drawEffect(int texture, int width, int height, float[] params) {
        if (pass == null) {
            return;
        }
        pass.draw(texture, width, height, params, (SystemClock.uptimeMillis() - startTime) / 1000f);
    }

    public void release() {
        if (pass != null) {
            pass.release();
            pass = null;
        }
    }

    private static class Pass extends ShaderFilter {
        private final float[] values = new float[MAX_PARAMS];

        Pass(String fragmentShader) {
            super(DEFAULT_VERTEX_SHADER, fragmentShader, true);
        }

        void draw(int texture, int width, int height, float[] params, float time) {
            java.util.Arrays.fill(values, 0f);
            if (params != null) {
                System.arraycopy(params, 0, values, 0, Math.min(params.length, MAX_PARAMS));
            }
            GLES20.glUseProgram(program);
            setMatrices(null, null);
            bindTexture(0, GLES20.GL_TEXTURE_2D, texture, uniform("inputImageTexture"));
            GLES20.glUniform1fv(uniform("uParams"), MAX_PARAMS, values, 0);
            GLES20.glUniform2f(uniform("iResolution"), width, height);
            GLES20.glUniform1f(uniform("iTime"), time);
            drawQuad(null, null);
            unbind(1);
        }
    }
}
