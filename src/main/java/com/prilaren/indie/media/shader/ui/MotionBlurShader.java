/*
 * Single-input directional blur pass. setMotion stores a strength and a base angle in degrees, and
 * setPhase adds a rotation given as a fraction of a turn. On each draw, setUniforms rebuilds the
 * texel step and the ratio from those values, the output size and the shared ShaderParams table.
 */
package com.prilaren.indie.media.shader.ui;

import android.graphics.PointF;
import android.opengl.GLES20;

public class MotionBlurShader extends BaseFilter {

    private int texelStepLoc, ratioLoc;
    private PointF angleOffset = new PointF(0, 0);
    private float speed;
    private float angle;
    private float ratio;
    private float phase;

    public MotionBlurShader() {
        super(1);
        loadShaders("kira_motion_blur_vs", "kira_motion_blur_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
        texelStepLoc = GLES20.glGetUniformLocation(programId, "directionalTexelStep");
        ratioLoc = GLES20.glGetUniformLocation(programId, "ratio");
    }

    /**
     * Needs setSize first, because the offset divides by the output size.
     */
    public void setMotion(float strength, float angle) {
        this.speed = strength;
        this.angle = angle;
        updateOffset();
    }

    private void updateOffset() {
        float maxSpeed = 1.45f;
        ratio = maxSpeed;
        if (speed < 0.5) {
            maxSpeed = 1.5f;
            ratio = 1.25f;
        }

        angleOffset.x = (float) (speed * maxSpeed * Math.cos(angle * Math.PI / 180.0) / outputSize.width());
        angleOffset.y = (float) (speed * maxSpeed * Math.sin(angle * Math.PI / 180.0) / outputSize.height());
    }

    public void setPhase(float phase) {
        this.phase = phase;
    }

    /**
     * Recomputes ratio and step from ShaderParams on every draw, so a preset change takes effect
     * without calling setMotion again. A speed below 0.5 selects params[106] and [108]; otherwise
     * params[105] and [107] are used.
     */
    @Override
    protected void setUniforms() {
        updateOffset();
        float angle = this.angle;
        // phase is a fraction of a full turn
        float rotation = phase * 360f;
        if (speed < 0.5) {
            // A zero params[106] falls back to params[112]. In mode 1 this gives ratio 0.8 and a
            // step scale of 0.4 * 3 * 0.5 = 0.6.
            ratio = 1.0f + ShaderParams.params[106];
            if (ShaderParams.params[106] == 0.0f)
                ratio = ShaderParams.params[112];
            float maxSpeed = 3.0f * ShaderParams.params[108];

            angleOffset.x = (float) (speed * maxSpeed * Math.cos((angle + rotation) * Math.PI / 180.0) / outputSize.width());
            angleOffset.y = (float) (speed * maxSpeed * Math.sin((angle + rotation) * Math.PI / 180.0) / outputSize.height());
        } else {
            ratio = 1.0f + ShaderParams.params[105];
            float maxSpeed = 3.0f * ShaderParams.params[107];

            // Mode 1 strong pass at 45° with zero phase and a 288-pixel width: x step = 1 * 1.35 *
            // cos 45° / 288 ≈ 0.0033.
            angleOffset.x = (float) (speed * maxSpeed * Math.cos((angle + rotation) * Math.PI / 180.0) / outputSize.width());
            angleOffset.y = (float) (speed * maxSpeed * Math.sin((angle + rotation) * Math.PI / 180.0) / outputSize.height());
        }
        GLES20.glUniform2f(texelStepLoc, angleOffset.x, angleOffset.y);
        GLES20.glUniform1f(ratioLoc, ratio);
    }
}
