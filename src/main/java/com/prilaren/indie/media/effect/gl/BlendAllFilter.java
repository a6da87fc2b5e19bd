/*
 * Blend program whose opacity and mode both arrive per draw, as values[0] and values[1], and are
 * sent as float uniforms. The values array needs at least two elements, or onBind throws.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

public class BlendAllFilter extends StarProgram {
    // uniforms location
    private int opacityLoc = glGetUniformLocation(program, "opacity");
    private int modeLoc = glGetUniformLocation(program, "mode");

    public BlendAllFilter() {
        super("tjh_pq_default_vs.glsl", "blend_all_vec3.glsl");
    }

    @Override
    protected void onBind(int[] inputTexs, int width, int height, float[] values) {
        super.onBind(inputTexs, width, height, values);

        float opacity = values[0];
        float mode = values[1];
        glUniform1f(opacityLoc, opacity);
        glUniform1f(modeLoc, mode);
    }
}
