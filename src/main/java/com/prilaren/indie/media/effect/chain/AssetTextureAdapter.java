/*
 * Exposes an asset image as an effect filter, always loading it into texture slot 0.
 */
package com.prilaren.indie.media.effect.chain;

/**
 * @Description 输出资源图像的效果适配器
 */
public class AssetTextureAdapter extends AssetTextureSource implements EffectFilter {
    public AssetTextureAdapter(TextureProcessor processor, String assetFile) {
        super(processor, assetFile, 0);
    }
}
