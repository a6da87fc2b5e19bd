package com.prilaren.indie.media.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a batch of textured quads (sprites such as stars or shape masks) into the bound target.
 * Each quad is two triangles, six vertices of two floats; positions are in clip space and go
 * through the given matrix.
 */
public class ShapeRenderer extends ShaderFilter {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, vTexCoord) * intensity;\n" +
            "}\n";

    private final int textureLoc;
    private final int intensityLoc;
    private final int matrixLoc;

    public ShapeRenderer() {
        super(VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
        intensityLoc = uniform("intensity");
        matrixLoc = uniform("uMVPMatrix");
    }

    /**
     * @param intensity  brightness and alpha factor of the sprites
     * @param positions  six clip-space (x, y) vertices per quad
     * @param texCoords  six (s, t) pairs per quad
     * @param quadCount  number of quads to draw
     * @param additive   add the sprites onto each other (light); otherwise they cover by alpha
     * @param clear      clear the target to transparent first
     */
    public void draw(float intensity, int texture, FloatBuffer positions, FloatBuffer texCoords,
                     int quadCount, float[] mvpMatrix, boolean additive, boolean clear) {
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (quadCount <= 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        if (additive) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(intensityLoc, intensity);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);

        int positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
        positions.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, quadCount * 6);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);
        unbind(1);
    }
}
