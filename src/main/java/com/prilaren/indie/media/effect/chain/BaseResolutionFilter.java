/*
 * A fragment-shader filter that keeps the iResolution vec2 uniform equal to the output size on
 * every size change.
 */
package com.prilaren.indie.media.effect.chain;

/**
 * @Description 用到屏幕尺寸的 shader
 */
public abstract class BaseResolutionFilter extends FragmentShaderFilter implements ResolutionAware {
    protected final float[] resolution = new float[2];

    public BaseResolutionFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // setVec2 captures the resolution array, so the values present at the next useProgram are
        // the ones uploaded.
        setResolution(width, height);
    }

    public void setResolution(float width, float height) {
        resolution[0] = width;
        resolution[1] = height;
        setVec2("iResolution", resolution);
    }
}
