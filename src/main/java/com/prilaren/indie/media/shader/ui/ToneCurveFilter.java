package com.prilaren.indie.media.shader.ui;

/**
 * A gentle S tone curve (smoothstep mixed in by a third): deeper shadows, brighter highlights.
 */
public class ToneCurveFilter extends BaseFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 curved = color.rgb * color.rgb * (3.0 - 2.0 * color.rgb);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, curved, 0.33), color.a);\n" +
            "}\n";

    public ToneCurveFilter() {
        super(1);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
