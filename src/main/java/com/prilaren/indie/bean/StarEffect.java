/*
 * Effect bean with a single star image resolved under ConfigManager.sdDir, the same directory its
 * effect and LUT blend images use. Texture adjustment is reported as on, and the LUT flag is left
 * to the base class.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.io.File;
import java.util.List;

public class StarEffect extends BaseEffect {

    @JsonProperty("starImage")
    public String starImage;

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
    public boolean hasCanAdjustTexture() {
        return true;
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }
}
