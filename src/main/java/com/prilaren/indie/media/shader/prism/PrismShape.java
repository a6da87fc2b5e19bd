package com.prilaren.indie.media.shader.prism;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One shape of a prism effect: an optional named fragment shader drawn over the frame, optionally
 * on a blurred copy (blurStrength) and blended with the background video (bgBlend). shapeFilter
 * and texMatrix are filled in by PrismRenderer.
 */
public class PrismShape {
    @JsonProperty("shaderName")
    public String shaderName;

    @JsonProperty("blur")
    public boolean blur;

    @JsonProperty("blurScale")
    public float blurScale = 1.0f;

    @JsonProperty("blurStrength")
    public float blurStrength;

    @JsonProperty("bgBlend")
    public boolean bgBlend;

    @JsonIgnore
    public PrismShapeFilter shapeFilter;

    @JsonIgnore
    public float[] texMatrix;
}
