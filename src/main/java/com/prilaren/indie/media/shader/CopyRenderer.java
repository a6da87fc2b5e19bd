package com.prilaren.indie.media.shader;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Copies an external (OES) texture, as filled by a SurfaceTexture from the camera or a video
 * decoder, into the bound target as an ordinary image.
 */
public class CopyRenderer extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, vTexCoord);\n" +
            "}\n";

    private final int textureLoc;

    public CopyRenderer() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
    }

    /**
     * @param mvpMatrix position transform, null for identity
     * @param texMatrix texture transform (such as SurfaceTexture.getTransformMatrix), null for
     *                  identity
     * @param texCoords texture coordinates (rotation or crop), null for unrotated
     */
    public void draw(int oesTexture, float[] mvpMatrix, float[] texMatrix, FloatBuffer texCoords) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        setMatrices(mvpMatrix, texMatrix);
        bindTexture(0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, textureLoc);
        drawQuad(null, texCoords);
        unbind(1);
    }
}
