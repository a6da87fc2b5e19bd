/*
 * Overlays a frame with a horizontally shifted copy of itself, stepping through a fixed 25-step
 * pattern as time advances. setTime turns the time into a table index and sends that step's base
 * shift, extra offset and blend weight to the shader. The shader samples once at the base shift,
 * again further along by the offset, and mixes the two by the weight. onPostDraw calls setTime
 * with the inherited current time after every draw, so the pattern advances without outside calls.
 */
package com.prilaren.indie.media.effect.filter;

import android.opengl.GLES20;

import com.prilaren.indie.media.effect.FilterEffect;

import java.nio.FloatBuffer;

public class ShiftBlendFilter extends FilterEffect {

    private final static String fragmentSource =
        "#define iChannel0 inputImageTexture\n" +
        "#define texture(a,b) texture2D(a,fract(b))\n" +
        "#define fragColor gl_FragColor\n" +
        " varying highp vec2 textureCoordinate;\n" +
        "\n" +
        " uniform sampler2D inputImageTexture;\n" +
        "\n" +
        " uniform highp float iTime;\n" +
        " uniform highp float iDist;\n" +
        " uniform highp float iSet;\n" +
        " uniform highp float iAlpha;\n" +
        "\n" +
        " void main() {\n" +
        "\n" +
        "     highp vec2 uv = textureCoordinate;\n" +
        "\n" +
        "     uv.x += iSet;\n" +
        "     gl_FragColor = texture2D(inputImageTexture,uv);\n" +
        "     uv.x += iDist;\n" +
        "     gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,uv),iAlpha);\n" +
        " }\n";

    private int timeLocation, distLocation, setLocation, alphaLocation;

    public ShiftBlendFilter() {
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
    }

    @Override
    public void onInit() {
        super.onInit();

        final int program = getProgram();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        distLocation = GLES20.glGetUniformLocation(program, "iDist");
        setLocation = GLES20.glGetUniformLocation(program, "iSet");
        alphaLocation = GLES20.glGetUniformLocation(program, "iAlpha");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Time zero selects step 0: shift 0.015, offset 0.20 and weight 0.10.
        setTime(0);
    }

    /**
     * Extra horizontal offset of the second sample, per step; at steps 3 and 16 all three tables
     * hold zero, so those steps leave the frame unshifted and unblended.
     */
    static float[] distTable = new float[]{
        0.20f, 0.14f, 0.05f, 0.00f, 0.03f, 0.08f, 0.18f, 0.20f, 0.18f, 0.08f,-0.05f,-0.18f,
        -0.20f,-0.18f,-0.08f,-0.03f, 0.00f,-0.04f,-0.10f,-0.19f,-0.20f,-0.10f,-0.02f, 0.10f,0.18f
    };
    /**
     * Base horizontal shift applied to both samples, per step.
     */
    static float[] setTable = new float[]{
        0.015f, 0.01f, 0.005f, 0.00f, 0.005f, 0.08f, 0.012f, 0.012f, 0.012f, 0.08f, 0.00f,-0.08f,
        -0.08f,-0.08f,-0.05f,-0.05f, 0.00f, 0.00f,-0.05f,-0.10f,-0.10f,-0.05f, 0.00f, 0.05f,0.12f
    };
    /**
     * Weight of the second sample in the mix, where 0 keeps only the first sample.
     */
    static float[] alphaTable = new float[]{
        0.10f, 0.35f, 0.60f, 0.00f, 0.80f, 0.50f, 0.10f, 0.05f, 0.10f, 0.50f, 0.50f, 0.20f,
        0.10f, 0.20f, 0.50f, 0.80f, 0.00f, 0.70f, 0.50f, 0.15f, 0.05f, 0.30f, 0.90f, 0.40f,0.10f
    };

    @Override
    public int drawFrame(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        return super.drawFrame(textureId, vertex, texture);
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        setTime(currentTime);
    }

    @Override
    public void setTime(float time) {
        setFloat(timeLocation, time);
        // 25 table entries, stepped through twice per time unit
        int index = (int) (time * (2 * 25) % 25);
        // For non-negative time the index stays in 0..24; time 0.3 gives 15 % 25 = 15, sending
        // shift -0.05, offset -0.03 and weight 0.8, while a negative time makes the index negative
        // and the table read throws.
        setFloat(distLocation, distTable[index]);
        setFloat(setLocation, setTable[index]);
        setFloat(alphaLocation, alphaTable[index]);
    }
}
