/*
 * Jackson-mapped font entry; getFontPath resolves fontName through the ResourceManager singleton
 * and is kept out of JSON by @JsonIgnore.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ResourceManager;

public class AnimTextFont {
    @JsonProperty("id")
    public int id;
    @JsonProperty("free")
    public boolean free;
    @JsonProperty("fontName")
    public String fontName;
    @JsonProperty("showImage")
    public String showImage;

    @JsonIgnore
    public String getFontPath() {
        return ResourceManager.getInstance().getFontFile(fontName).getPath();
    }
}
