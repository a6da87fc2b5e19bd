/*
 * Effect bean describing a list of prism shapes plus optional foreground and background videos.
 * Its path helpers delegate to each BlendVideo and cope with a missing one, and texture adjustment
 * is always reported as on.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.media.shader.prism.PrismShape;

import java.util.List;

/**
 * Unlike the sdDir-based effects, this type resolves its blend images from ConfigManager.videoDir.
 * Null fields are left out when serialized.
 */
public class PrismEffect extends BaseEffect {

    @JsonProperty("prismShape")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<PrismShape> prismShapes;

    @JsonProperty("fgVideo")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BlendVideo fgVideo;

    @JsonProperty("bgVideo")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BlendVideo bgVideo;

    /**
     * Returns false for both a null list and an empty one, so a caller needs only this one check
     * before iterating the shapes.
     */
    @JsonIgnore
    public boolean hasShapes() {
        return prismShapes != null && prismShapes.size() > 0;
    }

    /**
     * Returns null instead of throwing when bgVideo is absent, so callers must null-check the path
     * before using it.
     */
    @JsonIgnore
    public String getBgVideoSDPath() {
        return bgVideo != null ? bgVideo.getVideoSDPath() : null;
    }

    @JsonIgnore
    public String getFgVideoSDPath() {
        return fgVideo != null ? fgVideo.getVideoSDPath() : null;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustTexture() {
        return true;
    }

    @JsonIgnore
    @Override
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.videoDir);
    }

    @JsonIgnore
    @Override
    public List<BlendImage> getEffectBlendImages() {
        return super.getEffectBlendImages(ConfigManager.videoDir);
    }

    /**
     * True when at least one of the two videos is set; for example, a config with only fgVideo
     * still counts.
     */
    @JsonIgnore
    public boolean isExistVideo() {
        return bgVideo != null || fgVideo != null;
    }

}
