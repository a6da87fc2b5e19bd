/*
 * An AssetTextureSource built from a new ShaderProgram and the given asset path, adding nothing
 * else.
 */
package com.prilaren.indie.media.effect.chain.single;

import com.prilaren.indie.media.effect.filter.ShaderProgram;
import com.prilaren.indie.media.effect.chain.AssetTextureSource;

public class DefaultEffectFilter extends AssetTextureSource {
    public DefaultEffectFilter(String assetPath) {
        super(new ShaderProgram(), assetPath);
    }
}
