package com.prilaren.indie.media.shader;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws a 2D image and lays a view's picture over it by the picture's alpha. The view is drawn
 * into a Surface whose SurfaceTexture fills an external (OES) texture; its rows arrive top first,
 * so t is flipped when sampling it.
 */
public class OverlayRenderer extends ShaderFilter {

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform samplerExternalOES overlayTexture;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec4 over = texture2D(overlayTexture, vec2(vTexCoord.x, 1.0 - vTexCoord.y));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a), max(base.a, over.a));\n" +
            "}\n";

    private final int textureLoc;
    private final int overlayLoc;

    public OverlayRenderer() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, true);
        textureLoc = uniform("inputImageTexture");
        overlayLoc = uniform("overlayTexture");
    }

    public void draw(int texture, int overlayOesTexture) {
        GLES20.glUseProgram(program);
        setMatrices(null, null);
        bindTexture(0, GLES20.GL_TEXTURE_2D, texture, textureLoc);
        bindTexture(1, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, overlayOesTexture, overlayLoc);
        drawQuad(null, null);
        unbind(2);
    }
}
