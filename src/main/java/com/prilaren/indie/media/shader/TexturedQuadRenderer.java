package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture over the bound target with the given texture coordinates, which crop or
 * rotate it.
 */
public class TexturedQuadRenderer extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, vTexCoord);\n" +
            "}\n";

    private final int textureLoc;

    public TexturedQuadRenderer() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
    }

    /**
     * @param mvpMatrix position transform, null for identity
     * @param texMatrix texture transform, null for identity
     * @param texCoords texture coordinates, null for the whole texture
     */
    public void draw(int texture, float[] mvpMatrix, float[] texMatrix, FloatBuffer texCoords) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        setMatrices(mvpMatrix, texMatrix);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        drawQuad(null, texCoords);
        unbind(1);
    }
}
