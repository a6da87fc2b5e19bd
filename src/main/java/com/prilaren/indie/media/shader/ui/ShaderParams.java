/*
 * Holds one process-wide table of 200 float tuning values shared by every reader. Class loading
 * calls resetParams. applyPreset resets the table, then overrides the motion-blur, size and
 * params[1] entries for modes 1 to 6. Mode 7 writes the same values as resetParams, and any other
 * mode keeps the defaults. EffectPipeline calls applyPreset from init and setMode; its resize and
 * the MotionBlurShader uniforms read indexes 105 through 109, 111 and 112.
 */
package com.prilaren.indie.media.shader.ui;

public class ShaderParams {
    /**
     * Indexes never written stay 0; the highest index written is 112.
     */
    public static float[] params = new float[200];

    // defaults are loaded when the class is initialized
    static {
        resetParams();
    }

    /**
     * Writes only the listed indexes, so every other entry keeps whatever was last stored there.
     */
    public static void resetParams() {
        params[1] = 0.5f;
        params[2] = 0.48f;
        params[3] = 1.0f;
        params[4] = 0.5f;
        params[5] = 0.39f;
        params[6] = 1.0f;
        params[7] = 0.5f;
        params[8] = 0.5f;
        params[9] = 0.5f;
        params[52] = 0.57f;
        params[53] = 0.4f;
        params[54] = 0f;
        params[55] = 1f;
        params[101] = 0.5f;
        params[102] = 0.75f;
        params[103] = 1.0f;
        params[104] = 0.0f;
        params[105] = 0.35f;
        params[106] = 0.25f;
        params[107] = 0.45f;
        params[108] = 0.45f;
        params[109] = 0.25f;
        params[110] = 0.5f;
        params[111] = 1.0f;
        params[112] = 1.0f;
    }

    public static void applyPreset(int mode) {
        // Resetting first makes each preset start from the defaults rather than from the previous
        // preset.
        resetParams();
        if (mode == 1) {
            params[105] = 0.25f;
            params[106] = 0.0f;
            params[107] = 0.45f;
            params[108] = 0.5f;
            params[109] = 0.375f;
            params[110] = 0.26f;
            params[111] = 0.25f;
            params[112] = 0.8f;

            params[1] = 0.7f;
        } else if (mode == 2) {
            params[105] = 0.3f;
            params[106] = 0.0f;
            params[107] = 0.49f;
            params[108] = 0.5f;
            params[109] = 0.375f;
            params[110] = 0.26f;
            params[111] = 0.5f;

            params[1] = 0.7f;
        } else if (mode == 3) {
            params[105] = 0.35f;
            params[106] = 0.36f;
            params[107] = 0.49f;
            params[108] = 0.5f;
            params[109] = 0.375f;
            params[110] = 0.26f;
            params[111] = 0.25f;
            params[112] = 0.8f;

            params[1] = 0.7f;
        } else if (mode == 4) {
            params[105] = 0.45f;
            params[106] = 0.54f;
            params[107] = 0.42f;
            params[108] = 0.5f;
            params[109] = 0.55f;
            params[1] = 0.7f;
        } else if (mode == 5) {
            params[105] = 0.35f;
            params[106] = 0.15f;
            params[107] = 0.45f;
            params[108] = 0.45f;
            params[109] = 0.55f;
            params[111] = 0.5f;
            params[1] = 0.7f;
        } else if (mode == 6) {
            params[105] = 0.35f;
            params[106] = 0.54f;
            params[107] = 0.44f;
            params[108] = 0.5f;
            params[109] = 0.375f;
            params[1] = 0.6f;
        } else if (mode == 7) {
            params[1] = 0.5f;
            params[2] = 0.48f;
            params[3] = 1.0f;
            params[4] = 0.5f;
            params[5] = 0.39f;
            params[6] = 1.0f;
            params[7] = 0.5f;
            params[8] = 0.5f;
            params[9] = 0.5f;
            params[52] = 0.57f;
            params[53] = 0.4f;
            params[54] = 0f;
            params[55] = 1f;
            params[101] = 0.5f;
            params[102] = 0.75f;
            params[103] = 1.0f;
            params[104] = 0.0f;
            params[105] = 0.35f;
            params[106] = 0.25f;
            params[107] = 0.45f;
            params[108] = 0.45f;
            params[109] = 0.25f;
            params[110] = 0.5f;
            params[111] = 1.0f;
            params[112] = 1.0f;
        }
    }

    static private String[] labels = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H"
    };

    /**
     * Valid indexes are 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static String getLabel(int index) {
        return labels[index];
    }
}
