package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text colour (animtext_colors.json), as Color.parseColor reads it, e.g. "#FFFFFF".
 */
public class AnimTextColor {
    @JsonProperty("colorStr")
    public String colorStr;
}
