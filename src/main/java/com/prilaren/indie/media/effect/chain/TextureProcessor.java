package com.prilaren.indie.media.effect.chain;

/**
 * A chain filter with two inputs; it is ready once both have been marked.
 */
public interface TextureProcessor extends Filter2 {

    boolean isFirstReady();

    boolean isSecondReady();

    @Override
    default boolean isReady() {
        return isFirstReady() && isSecondReady();
    }
}
