package com.prilaren.indie.media.effect.chain;

/**
 * A filter that takes the output size as its iResolution uniform.
 */
public interface ResolutionAware {
}
