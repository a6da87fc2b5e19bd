package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An animated-text style (animtext_beans.json). viewName is the AnimateTextView class in
 * com.prilaren.indie.media.animtext that AnimTextViewLoader creates.
 */
public class AnimTextBean {
    @JsonProperty("id")
    public int id;
    @JsonProperty("displayName")
    public String displayName;
    @JsonProperty("free")
    public boolean free;
    @JsonProperty("viewName")
    public String viewName;
}
