package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.media.shader.BlendFilter;

import java.io.File;

/**
 * Image blended over the frame. type 0 is a texture, 1 a LUT and 2 a multi-LUT. resDir is set by
 * the effect that hands the image out; textureId and blendFilter are filled in by the renderer.
 */
public class BlendImage {
    @JsonProperty("imageName")
    public String imageName;

    @JsonProperty("type")
    public int type;

    @JsonProperty("blendMode")
    public int blendMode;

    @JsonProperty("opacity")
    public float opacity = 1.0f;

    @JsonProperty("canAdjust")
    public boolean canAdjust;

    @JsonProperty("crop")
    public boolean crop;

    @JsonIgnore
    public File resDir;

    @JsonIgnore
    public int textureId = -1;

    @JsonIgnore
    public BlendFilter blendFilter;

    /**
     * The image name under resDir, or the name alone while no directory is set.
     */
    @JsonIgnore
    public String getImagePath() {
        if (resDir == null) {
            return imageName;
        }
        return new File(resDir, imageName).getPath();
    }
}
