/*
 * Base full-screen shader pass. The field initializers run after ShaderFilter's constructor,
 * reading attribute and uniform locations from the program it left. draw activates the program,
 * lets subclasses set extra state through onBind, and uploads iResolution and the uParams array.
 * It then binds textures to consecutive units, draws a four-vertex triangle strip and clears the
 * attribute, texture and program state.
 */
package com.prilaren.indie.media.effect.gl;

import android.opengl.GLES20;

import com.prilaren.indie.media.shader.ShaderFilter;
import com.prilaren.indie.media.glutil.DrawConstants;

public class StarProgram extends ShaderFilter {

    protected int positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
    protected int texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
    private int resolutionLoc = GLES20.glGetUniformLocation(program, "iResolution");
    private int paramsLoc = GLES20.glGetUniformLocation(program, "uParams");

    public StarProgram() {
        this("prequel_vs.glsl", "prequel_default_fs.glsl");
    }

    public StarProgram(String vshFileName, String fshFileName) {
        super(vshFileName, fshFileName);
    }

    /**
     * Hook that runs after the program is in use and before the shared uniforms and textures are
     * set; does nothing here.
     */
    protected void onBind(int[] textureIds, int width, int height, float[] params) {

    }

    /**
     * Texture i goes to unit i and the sampler named inputImageTexture, inputImageTexture2,
     * inputImageTexture3 and so on. A null or empty params leaves uParams holding its earlier
     * value.
     */
    public void draw(int[] textureId, int width, int height, float[] params) {
        GLES20.glUseProgram(program);

        onBind(textureId, width, height, params);

        GLES20.glUniform2f(resolutionLoc, width, height);

        if (params != null && params.length > 0) {
            GLES20.glUniform1fv(paramsLoc, params.length, params, 0);
        }

        for (int i = 0; i < textureId.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, i == 0 ? "inputImageTexture" : ("inputImageTexture" + (i + 1))), i);
        }

        // 顶点坐标取值
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Stride 8 bytes means two floats per vertex.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, DrawConstants.VERTEX_BUFFER);

        // 纹理取值
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, DrawConstants.TEXTURE_BUFFER_0);

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 解绑
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // Clears only the texture on the last active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
