package com.prilaren.indie.media.effect.chain;

/**
 * A filter that can stand as an effect of its own in the chain.
 */
public interface EffectFilter {
}
