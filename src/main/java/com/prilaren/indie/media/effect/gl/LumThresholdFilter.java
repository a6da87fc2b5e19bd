/*
 * Luminance threshold program. values[0] is sent inverted as threshold1. values[2] is eased into
 * threshold2. values[1] is the strength that sizes ten sample offsets spaced evenly around a
 * circle. The offsets are converted from pixels to texture coordinates using the draw width and
 * height.
 */
package com.prilaren.indie.media.effect.gl;

import static android.opengl.GLES20.*;

public class LumThresholdFilter extends StarProgram {
    // uniforms location
    private int threshold1Loc = glGetUniformLocation(program, "threshold1");
    private int threshold2Loc = glGetUniformLocation(program, "threshold2");
    /**
     * Holds the locations of uniforms d0 to d9, one per sample offset, filled by the constructor.
     */
    private int[] dotOffsetLocs = new int[10];

    public LumThresholdFilter() {
        super("tjh_pq_default_vs.glsl", "tjh_pq_lumthresold_fsh.glsl");
        for (int i = 0; i < 10; i++) {
            String name = "d" + i;
            dotOffsetLocs[i] = glGetUniformLocation(program, name);
        }
    }

    @Override
    protected void onBind(int[] inputTexs, int width, int height, float[] values) {
        super.onBind(inputTexs, width, height, values);

        float threshold1 = values[0];
        float strength = values[1];
        float threshold2 = values[2];
        // Eases the value upward as 1 - (1 - t)^2, so 0.5 becomes 0.75, while 0 and 1 stay fixed.
        threshold2 = 1f - (float) Math.pow(1f - threshold2, 2f);

        glUniform1f(threshold1Loc, 1f - threshold1);
        glUniform1f(threshold2Loc, threshold2);

        float stepX = 1f / width;
        float stepY = 1f / height;
        for (int i = 0; i < 10; i++) {
            // Steps are 36 degrees apart. i = 0 gives sin 0 = 0 and cos 0 = 1, so the first offset
            // points straight along y.
            float angle = 6.2831855f * i / (float) 10;
            float x = (float) Math.sin(angle);
            float y = (float) Math.cos(angle);
            float weight;
            // Even indices use strength and odd indices use 1.5 × strength, so the ring alternates
            // between two radii.
            if (i % 2 == 0)
                weight = strength;
            else
                weight = 1.5f * strength;
            x *= weight;
            y *= weight;

            // Pixel offsets are converted to texture coordinates. With width 1000 and strength 2,
            // x reaches at most 0.003.
            glUniform2f(dotOffsetLocs[i], x * stepX, y * stepY);
        }
    }
}
