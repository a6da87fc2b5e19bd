/*
 * Jackson-mapped background color entry holding an id, free flag and color string.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BgColor {
    @JsonProperty("id")
    public int id;
    @JsonProperty("free")
    public boolean free;
    @JsonProperty("colorStr")
    public String colorStr;
}
