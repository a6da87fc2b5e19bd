/*
 * Effect bean that reads its LUT blend images from ConfigManager.sdDir and reports both LUT and
 * texture adjustment as off.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.indie.manager.ConfigManager;

import java.util.List;

public class PrequelEffect extends BaseEffect {

    @JsonIgnore
    @Override
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    /**
     * Returns true only when effectParams and its hazyParams are both present.
     */
    @JsonIgnore
    @Override
    public boolean canAdjust() {
        return effectParams != null && effectParams.hazyParams != null;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustLut() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustTexture() {
        return false;
    }
}
