/*
 * Effect bean for a video layer with blend mode, warp, crop and opacity settings, an optional
 * nested view effect and layer shader, and its own adjustability flag, which the canAdjust and
 * hasCanAdjustTexture overrides read.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.io.File;
import java.util.List;

/**
 * Video files resolve from ConfigManager's video directory. Blend images resolve from
 * ConfigManager.videoDir too.
 */
@SuppressWarnings("unused")
public class VideoEffect extends BaseEffect {

    @JsonProperty("fileName")
    public String fileName;

    @JsonProperty("blendMode")
    public int blendMode;

    @JsonProperty("warp")
    public boolean warp;

    /**
     * Initializers are kept when the JSON omits a key: crop and canAdjust default to true, opacity
     * to 1.0 and staticFrameTime to -1.
     */
    @JsonProperty("crop")
    public boolean crop = true;

    @JsonProperty("opacity")
    public float opacity = 1.0f;

    @JsonProperty("effectLayer")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ViewEffect viewEffect;

    @JsonProperty("layerShader")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public LayerShader layerShader;

    @JsonProperty("canAdjust")
    public boolean canAdjust = true;

    @JsonProperty("staticFrameTime")
    public float staticFrameTime = -1.0f;

    @JsonIgnore
    public String getVideoSDPath() {
        return new File(ConfigManager.getInstance().getVideoDir(), fileName).getPath();
    }

    /**
     * Checks the disk on every call without caching, so the result reflects the file's presence at
     * that moment.
     */
    @JsonIgnore
    public boolean isExist() {
        return new File(ConfigManager.getInstance().getVideoDir(), fileName).exists();
    }

    @Override
    public boolean hasCanAdjustTexture() {
        return canAdjust;
    }

    /**
     * Broader than hasCanAdjustTexture: with the canAdjust field false but two blend images, this
     * returns true while the texture flag returns false.
     */
    @Override
    @JsonProperty
    public boolean canAdjust() {
        return canAdjust || (blendImages != null && blendImages.size() > 0);
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.videoDir);
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getEffectBlendImages() {
        return getEffectBlendImages(ConfigManager.videoDir);
    }

    /**
     * Delegates to effectParams and returns false when there are none.
     */
    @Override
    @JsonIgnore
    public boolean hasEffectParam() {
        return effectParams != null && effectParams.hasEffectParam();
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getMultiLutBlendImages() {
        return super.getMultiLutBlendImages(ConfigManager.videoDir);
    }
}
