/*
 * Draws its single input unchanged into the node's frame buffer; because BaseFilter renders at
 * outputSize, an input of another size is scaled by texture sampling.
 */
package com.prilaren.indie.media.shader.ui;

/**
 * Copies its input, resized to the node's output size.
 */
public class PassthroughFilter extends BaseFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    public PassthroughFilter() {
        super(1);
        loadSource(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
