package com.prilaren.indie.media.effect.chain;

/**
 * Lays a loaded image (input 1, such as a film texture) over the chain's picture (input 0) with a
 * screen blend, so the image's light parts show and its dark parts leave the picture as it is.
 */
public class ImageLoader extends DualTextureFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 image = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 screen = 1.0 - (1.0 - base.rgb) * (1.0 - image.rgb);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, screen, image.a), base.a);\n" +
            "}\n";

    public ImageLoader() {
        super(FRAGMENT_SHADER);
    }
}
