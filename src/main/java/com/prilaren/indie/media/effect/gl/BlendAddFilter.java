/*
 * Additive blend program: after the StarProgram binding, it sends the first element of values to
 * the shader's opacity uniform.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

public class BlendAddFilter extends StarProgram {

    // uniforms location
    private int opacityLoc = glGetUniformLocation(program, "opacity");

    public BlendAddFilter() {
        super("tjh_pq_default_vs.glsl", "blend_add.glsl");
    }

    @Override
    protected void onBind(int[] inputTexs, int width, int height, float[] values) {
        super.onBind(inputTexs, width, height, values);

        float opacity = values[0];
        glUniform1f(opacityLoc, opacity);
    }
}
