package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Decoration image of a view effect, with its width-to-height ratio.
 */
public class ImageDecor {
    @JsonProperty("imageName")
    public String imageName;

    @JsonProperty("sizeRatio")
    public float sizeRatio = 1.0f;

    @JsonIgnore
    public float getSizeRatio() {
        return sizeRatio;
    }
}
