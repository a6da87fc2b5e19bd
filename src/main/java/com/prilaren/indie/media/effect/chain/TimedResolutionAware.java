package com.prilaren.indie.media.effect.chain;

/**
 * A filter that takes both the time (iTime) and the output size (iResolution) as uniforms.
 */
public interface TimedResolutionAware {
}
