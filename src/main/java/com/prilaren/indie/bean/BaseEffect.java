/*
 * Jackson-mapped effect made of blend images and optional effect parameters. The blendImages list
 * is split by BlendImage.type into texture (0), LUT (1) and multi-LUT (2) images. The has and
 * canAdjust queries either scan that list or check which effectParams groups exist, and canAdjust
 * combines some of them into one answer. Every query carries @JsonIgnore, so none becomes a
 * serialized property.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 效果
 * BlendImage.type：0 贴图，1 lut，2 多lut
 */

public class BaseEffect {
    //blend image
    @JsonProperty("blendImages")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<BlendImage> blendImages;
    //effect param
    @JsonProperty("effectParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public EffectParam effectParams;

    /**
     * True only when a texture image (type 0) has canAdjust set; a null list counts as none.
     */
    @JsonIgnore
    public boolean hasCanAdjustTexture() {
        if (blendImages == null) {
            return false;
        }
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 0 && blendImage.canAdjust) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public List<BlendImage> getEffectBlendImages() {
        return getEffectBlendImages(null);
    }

    @JsonIgnore
    public List<BlendImage> getEffectBlendImages(File resFile) {
        if (blendImages == null) {
            return null;
        }
        List<BlendImage> effectBlendImages = new ArrayList<>(blendImages.size());
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 0) {
                blendImage.resDir = resFile;
                effectBlendImages.add(blendImage);
            }
        }
        return effectBlendImages;
    }

    @JsonIgnore
    public List<BlendImage> getLutBlendImages() {
        return getLutBlendImages(null);
    }

    @JsonIgnore
    public List<BlendImage> getLutBlendImages(File resFile) {
        if (blendImages == null) {
            return null;
        }
        List<BlendImage> effectBlendImages = new ArrayList<>(blendImages.size());
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 1) {
                blendImage.resDir = resFile;
                effectBlendImages.add(blendImage);
            }
        }
        return effectBlendImages;
    }

    @JsonIgnore
    public List<BlendImage> getMultiLutBlendImages() {
        return getMultiLutBlendImages(null);
    }

    @JsonIgnore
    public List<BlendImage> getMultiLutBlendImages(File resFile) {
        if (blendImages == null) {
            return null;
        }
        List<BlendImage> effectBlendImages = new ArrayList<>(blendImages.size());
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 2) {
                blendImage.resDir = resFile;
                effectBlendImages.add(blendImage);
            }
        }
        return effectBlendImages;
    }

    @JsonIgnore
    public boolean hasCanAdjustMultiLut() {
        if (blendImages == null) {
            return false;
        }
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 2 && blendImage.canAdjust) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasAdjustLutBlendImages() {
        if (blendImages == null) {
            return false;
        }
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 1
                    || blendImage.type == 2) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasCanAdjustLut() {
        if (blendImages == null) {
            return false;
        }
        for (BlendImage blendImage : blendImages) {
            if ((blendImage.type == 1
                    || blendImage.type == 2)
                    && blendImage.canAdjust) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasEffectBlendImages() {
        if (blendImages == null) {
            return false;
        }
        for (BlendImage blendImage : blendImages) {
            if (blendImage.type == 0) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasEffectParam() {
        return effectParams != null && effectParams.hasEffectParam();
    }

    @JsonIgnore
    public boolean hasPrequelParam() {
        return effectParams != null && effectParams.hasPrequelParams();
    }

    @JsonIgnore
    public boolean hasHazyParam() {
        return effectParams != null && effectParams.hazyParams != null;
    }

    @JsonIgnore
    public boolean hasSoftFocusParam() {
        return effectParams != null && effectParams.softFocusParams != null;
    }

    @JsonIgnore
    public boolean hasDiscoStarParam() {
        return effectParams != null && effectParams.discoStarParams != null;
    }

    @JsonIgnore
    public boolean canAdjustHazy() {
        return effectParams != null && effectParams.hazyParams != null;
    }

    @JsonIgnore
    public boolean hasMultiStarParam() {
        return effectParams != null && effectParams.multiStarParams != null;
    }

    @JsonIgnore
    public boolean canAdjust() {
        return hasCanAdjustLut() || hasCanAdjustTexture() || canAdjustHazy();
    }

}
