/*
 * Draws a 2D texture over the full-screen quad with identity matrices and no colour change, and
 * leaves texture unit 0 and the program unbound afterwards.
 */
package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

/**
 * Copies a 2D texture unchanged into the bound target.
 */
public class PassThroughFilter extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, vTexCoord);\n" +
            "}\n";

    private final int textureLoc;

    public PassThroughFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
    }

    public void draw(int texture) {
        GLES20.glUseProgram(program);
        // The defaults fill both matrices, since the program still declares them.
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        drawQuad(null, null);
        unbind(1);
    }
}
