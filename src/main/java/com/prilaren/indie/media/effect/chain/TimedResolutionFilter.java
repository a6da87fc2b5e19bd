/*
 * A timed texture filter that also keeps an iResolution vec2 uniform equal to the output size,
 * updating it on every size change.
 */
package com.prilaren.indie.media.effect.chain;

/**
 * @Description 既有应用时间，又使用屏幕尺寸的基类
 */
public class TimedResolutionFilter extends TimedShaderFilter implements TimedResolutionAware {
    protected final float[] resolution = new float[2];

    public TimedResolutionFilter() {
    }

    public TimedResolutionFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // The upload is queued, and because setVec2 captures the resolution array, the values it
        // holds at the next useProgram are the ones used.
        setResolution(width, height);
    }

    public void setResolution(float width, float height) {
        resolution[0] = width;
        resolution[1] = height;
        setVec2("iResolution", resolution);
    }
}
