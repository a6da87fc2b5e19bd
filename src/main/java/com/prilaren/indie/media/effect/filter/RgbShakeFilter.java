/*
 * Shakes the picture in short bursts by splitting its colour channels: for the first 0.2 of every
 * 0.7-unit time cycle the fragment shader zooms in slightly and pulls red and green apart
 * horizontally, and otherwise passes the frame through. onInit looks up the time uniform, onStart
 * resets the time to zero, and setTime pushes each new time to the shader.
 */
package com.prilaren.indie.media.effect.filter;

import android.opengl.GLES20;

import com.prilaren.indie.media.effect.FilterEffect;

public class RgbShakeFilter extends FilterEffect {
    /**
     * During a burst the coordinate is pulled 10% toward the centre, then red is sampled t*0.15 to
     * the right and green the same distance left while blue stays put; at iTime 1.5, t is 0.1, so
     * red and green move 0.015 each way, and at iTime 0.5, t is 0.5 and the frame is unchanged.
     */
    private static final String fragmentSource =
        "varying highp vec2 textureCoordinate;\n" +
        "#define iChannel0 inputImageTexture\n" +
        "#define texture(a,b) texture2D(a,fract(b))\n" +
        "#define fragColor gl_FragColor\n" +
        " uniform sampler2D inputImageTexture;\n" +
        "\n" +
        " uniform highp float iTime;\n" +
        "\n" +
        " highp float rand(highp vec2 co) {\n" +
        "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
        " }\n" +
        "\n" +
        " void main() {\n" +
        "     highp vec2 uv = textureCoordinate;\n" +
        "\n" +
        "     //0.5\u95f4\u9694\u6296\u52a8\n" +
        "     highp float t = mod(iTime,0.7);\n" +
        "     if (t < 0.2) {\n" +
        "         uv.x += (0.5-uv.x)*0.1;\n" +
        "         uv.y += (0.5-uv.y)*0.1;\n" +
        "\n" +
        "         highp vec2 uv_r = uv;\n" +
        "         highp vec2 uv_g = uv;\n" +
        "         highp vec2 uv_b = uv;\n" +
        "\n" +
        "         uv_r.x += t * 5.0 * 0.03;\n" +
        "         uv_g.x -= t * 5.0 * 0.03;\n" +
        "\n" +
        "         fragColor.r = texture2D(iChannel0, uv_r).r;\n" +
        "         fragColor.g = texture2D(iChannel0, uv_g).g;\n" +
        "         fragColor.b = texture2D(iChannel0,uv_b).b;\n" +
        "\n" +
        "         //fragColor = mix(fragColor,texture2D(iChannel0, uv),0.3);\n" +
        "     } else {\n" +
        "         fragColor = texture2D(iChannel0,uv);\n" +
        "     }\n" +
        "\n" +
        " }";

    private int timeLocation;

    public RgbShakeFilter() {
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

        // setTime depends on this lookup, so its writes only reach the shader once onInit has run.
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Time zero puts the shader at the first moment of a burst, zoomed but with no channel
        // offset yet.
        setTime(0);
    }

    @Override
    public void setTime(float time) {
        setFloat(timeLocation, time);
    }
}
