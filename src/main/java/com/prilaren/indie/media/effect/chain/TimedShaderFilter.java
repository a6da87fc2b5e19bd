/*
 * A texture shader filter that stores a time value and queues it as the iTime float uniform for
 * the next draw.
 */
package com.prilaren.indie.media.effect.chain;

/**
 * @Description 需要时间信息的 shader
 */
public class TimedShaderFilter extends TextureShaderFilter implements EffectFilter {
    protected float time;

    public TimedShaderFilter() {
        super();
    }

    public TimedShaderFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setTime(float time) {
        this.time = time;
        // Nothing is uploaded until the next useProgram, and the last queued value wins.
        setFloat("iTime", time);
    }
}
