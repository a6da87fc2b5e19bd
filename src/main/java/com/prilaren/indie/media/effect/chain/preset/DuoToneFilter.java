/*
 * Recolours with a duo-tone shader whose light and dark colours cycle through five palette pairs,
 * one pair per whole unit of time, eased from each pair into the next. setTime picks the two
 * pairs, blends them and uploads lightColor and darkColor.
 */
package com.prilaren.indie.media.effect.chain.preset;

import android.graphics.Color;

import com.prilaren.indie.media.effect.chain.TimedShaderFilter;
import com.prilaren.indie.media.effect.chain.single.EffectLoader;

public class DuoToneFilter extends TimedShaderFilter {
    /**
     * Read in step with darkColors at the same index, so both arrays need the same length.
     */
    private static String[] lightColors = {
            "#cca0a5",
            "#b6a0cc",
            "#aab2d1",
            "#aac9ad",
            "#c6c69a"
    };

    private static String[] darkColors = {
            "#87031b",
            "#740387",
            "#3431db",
            "#144c13",
            "#5e5a06"
    };

    private final float[] lightColor = new float[3];
    private final float[] darkColor = new float[3];

    public DuoToneFilter() {
        super(EffectLoader.load("duoTone"));

        // Sets both colour uniforms at construction, to the first pair.
        setTime(0f);
    }

    @Override
    public void setTime(float time) {
        super.setTime(time);

        double timeCountLeft = Math.floor(time);
        double timeCountRight = Math.ceil(time);
        // Time 2.4 gives indices 2 and 3; time 4.6 gives 4 and 0 by wrapping; a whole time such as
        // 3.0 gives 3 and 3.
        int colorIndexLeft = (int) timeCountLeft % lightColors.length;
        int colorIndexRight = (int) timeCountRight % lightColors.length;

        // calculate partial time
        float partialTime = (long) (time * 1000) % 1000 / 1000.0f;
        // The fraction comes from milliseconds: 2.4 gives 2400 % 1000 = 400, so 0.4, which this
        // eases to 0.16 * 2.2 = 0.352.
        partialTime = smoothstep(0.0f, 1.0f, partialTime);

        float[] lightLeft = new float[3];
        float[] lightRight = new float[3];
        float[] darkLeft = new float[3];
        float[] darkRight = new float[3];

        parseHexColor(lightLeft, lightColors[colorIndexLeft]);
        parseHexColor(lightRight, lightColors[colorIndexRight]);
        parseHexColor(darkLeft, darkColors[colorIndexLeft]);
        parseHexColor(darkRight, darkColors[colorIndexRight]);

        // mix color
        mixColors(lightColor, lightLeft, lightRight, partialTime);
        mixColors(darkColor, darkLeft, darkRight, partialTime);

        setVec3("lightColor", lightColor);
        setVec3("darkColor", darkColor);
    }

    private void parseHexColor(float[] color, String hex) {
        int rgb = Color.parseColor(hex);
        // Alpha is dropped, and each channel is scaled into the range 0 to 1.
        color[0] = ((rgb & 0xFF0000) >> 16) / 255.0f;
        color[1] = ((rgb & 0x00FF00) >> 8) / 255.0f;
        color[2] = ((rgb & 0x0000FF)) / 255.0f;
    }

    private void mixColors(float[] output, float[] color1, float[] color2, float weight) {
        // Weight 0 gives color1 and weight 1 gives color2.
        output[0] = (float) (color1[0] * (1.0 - weight) + color2[0] * weight);
        output[1] = (float) (color1[1] * (1.0 - weight) + color2[1] * weight);
        output[2] = (float) (color1[2] * (1.0 - weight) + color2[2] * weight);
    }

    private float smoothstep(float edge0, float edge1, float x) {
        // Clamped to 0 and 1 outside the edges; between them the curve is flat at both ends.
        if (x < edge0) {
            return 0f;
        } else if (x > edge1) {
            return 1f;
        } else {
            float t = (x - edge0) / (edge1 - edge0);
            return (float) (t * t * (3.0 - 2.0 * t));
        }
    }
}
