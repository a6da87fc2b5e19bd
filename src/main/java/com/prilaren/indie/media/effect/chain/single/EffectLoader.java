package com.prilaren.indie.media.effect.chain.single;

import com.prilaren.utils.EncryptShaderUtil;

/**
 * Loads the chain effects' shader sources and lookup images, which the app ships (encrypted)
 * under ASSET_DIR in its assets.
 */
public class EffectLoader {

    public static final String ASSET_DIR = "effects/";

    /**
     * Fragment shader of a single-pass effect, by its short name (such as "duoTone"), from
     * ASSET_DIR + "single/".
     */
    public static String load(String name) {
        return loadShaderSource("single/" + name);
    }

    /**
     * Shader source at a path relative to ASSET_DIR; empty when the asset is missing.
     */
    public static String loadShaderSource(String path) {
        return EncryptShaderUtil.instance.getShaderStringFromAsset(ASSET_DIR + path);
    }

    /**
     * A lookup-table filter over the named lookup image in ASSET_DIR.
     */
    public static DefaultEffectFilter createFilter(String lookupImage) {
        return new DefaultEffectFilter(ASSET_DIR + lookupImage);
    }
}
