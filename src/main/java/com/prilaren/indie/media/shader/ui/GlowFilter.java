package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

/**
 * Keeps the bright parts of its input as glow: the brightness above a soft threshold, raised by
 * the intensity and slightly zoomed about the middle by the scale (which the pipeline jitters to
 * make the glow shimmer).
 */
public class GlowFilter extends BaseFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "uniform float scale;\n" +
            "void main() {\n" +
            "    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;\n" +
            "    vec4 color = texture2D(inputImageTexture, uv);\n" +
            "    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float glow = smoothstep(0.45, 1.0, luma);\n" +
            "    gl_FragColor = vec4(color.rgb * glow * (1.0 + intensity * 2.0), color.a);\n" +
            "}\n";

    private float intensity = 0.5f;
    private float scale = 1.0f;
    private final int intensityLoc;
    private final int scaleLoc;

    public GlowFilter() {
        super(1);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        intensityLoc = GLES20.glGetUniformLocation(programId, "intensity");
        scaleLoc = GLES20.glGetUniformLocation(programId, "scale");
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(intensityLoc, intensity);
        GLES20.glUniform1f(scaleLoc, scale);
    }
}
