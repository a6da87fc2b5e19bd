package com.prilaren.indie.media.shader.custom;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.prilaren.indie.media.shader.ui.BaseFilter;
import com.prilaren.indie.media.shader.ui.FrameSize;
import com.prilaren.utils.EncryptShaderUtil;

/**
 * Runs an effect's own fragment shader, named by the effect data and shipped (encrypted) under
 * SHADER_DIR in the assets, over the picture and two extra textures: a graph node of three inputs
 * (inputImageTexture, inputImageTexture2, inputImageTexture3) that also gets intensity,
 * iResolution and iTime, and the varying textureCoordinate.
 */
public class CustomShaderFilter extends BaseFilter {

    public static final String SHADER_DIR = "effects/shader/";

    private final long startTime = SystemClock.uptimeMillis();
    private final FrameSize size = new FrameSize();
    private float intensity;

    public CustomShaderFilter(String shaderName) {
        super(3);
        loadSource(DEFAULT_VERTEX_SHADER, EncryptShaderUtil.instance.getShaderStringFromAsset(SHADER_DIR + shaderName));
    }

    /**
     * Renders at width x height and returns the result texture, which the next call overwrites.
     * Inputs of -1 have no texture.
     */
    public int draw(int texture, int texture2, int texture3, float intensity, int width, int height) {
        setInput(0, texture, false);
        setInput(1, texture2, false);
        setInput(2, texture3, false);
        this.intensity = intensity;
        size.width = width;
        size.height = height;
        setSize(size);
        return render(0f);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "intensity"), intensity);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "iResolution"), size.width, size.height);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "iTime"),
                (SystemClock.uptimeMillis() - startTime) / 1000f);
    }
}
