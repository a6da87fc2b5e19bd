package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

/**
 * Tints its input by an RGB colour and scales it by amount. A colour set with update true applies
 * at once; otherwise the tint moves a fifth of the way toward it each frame.
 */
public class ColorLevelsFilter extends BaseFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec3 tint;\n" +
            "uniform float amount;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(clamp(color.rgb * tint * amount, 0.0, 1.0), color.a);\n" +
            "}\n";

    private float amount = 1.0f;
    private final float[] color = {1f, 1f, 1f};
    private final float[] target = {1f, 1f, 1f};
    private final int tintLoc;
    private final int amountLoc;

    public ColorLevelsFilter() {
        super(1);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        tintLoc = GLES20.glGetUniformLocation(programId, "tint");
        amountLoc = GLES20.glGetUniformLocation(programId, "amount");
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * rgb needs three entries.
     */
    public void setColor(float[] rgb, boolean update) {
        System.arraycopy(rgb, 0, target, 0, 3);
        if (update) {
            System.arraycopy(rgb, 0, color, 0, 3);
        }
    }

    @Override
    protected void setUniforms() {
        for (int i = 0; i < 3; i++) {
            color[i] += (target[i] - color[i]) * 0.2f;
        }
        GLES20.glUniform3f(tintLoc, color[0], color[1], color[2]);
        GLES20.glUniform1f(amountLoc, amount);
    }
}
