/*
 * Effect bean whose star image, effect blend images and LUT blend images all resolve against
 * ConfigManager.sdDir, and which reports both LUT and texture as adjustable.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.io.File;
import java.util.List;

@SuppressWarnings("unused")
public class NewStarEffect extends BaseEffect {

    @JsonProperty("starImage")
    public String starImage;

    @JsonProperty("starImages")
    public List<String> starImages;

    /**
     * Joins only the single starImage onto sdDir and never reads the starImages list; a null
     * starImage makes the File constructor throw NullPointerException.
     */
    @JsonIgnore
    public String getStarSDPath() {
        return new File(ConfigManager.sdDir, starImage).getPath();
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getEffectBlendImages() {
        return super.getEffectBlendImages(ConfigManager.sdDir);
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustLut() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustTexture() {
        return true;
    }
}
