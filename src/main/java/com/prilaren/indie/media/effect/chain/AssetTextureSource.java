/*
 * Decodes an image from the assets through EncryptShaderUtil and uploads it as a GL texture. The
 * upload is handed to the custom texture filter as a deferred supplier for the chosen texture
 * slot.
 */
package com.prilaren.indie.media.effect.chain;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import com.prilaren.utils.EncryptShaderUtil;

/**
 * @Description 加载 assets 目录中图片资源，以 GL 纹理形式输出
 */
public class AssetTextureSource extends CustomTextureFilter {
    public AssetTextureSource(TextureProcessor processor, String assetPath) {
        this(processor, assetPath, 0);
    }

    public AssetTextureSource(TextureProcessor processor, String assetPath, @IntRange(from = 0, to = 1) int texIndex) {
        // The lambda defers decoding and upload, so they happen whenever the parent invokes the
        // supplier rather than inside this constructor.
        super(processor, () -> loadAssetTexture(assetPath), texIndex);
    }

    /**
     * Returns -1 when no usable bitmap comes back. Otherwise the bitmap is recycled right after
     * ShaderLoader.loadTexture has used it.
     */
    private static Integer loadAssetTexture(String assetPath) {
        Bitmap bitmap = EncryptShaderUtil.instance.getImageFromAsset(assetPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            int texture = ShaderLoader.loadTexture(bitmap);
            bitmap.recycle();
            return texture;
        }

        return -1;
    }
}
