package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Subscription terms in one language (sub_info.json). titleStrs, boldStrs and urls are pieces of
 * subInfo that are styled as titles, bold text and links.
 */
public class SubInfo {
    @JsonProperty("language")
    public String language;
    @JsonProperty("subInfo")
    public String subInfo;
    @JsonProperty("titleStrs")
    public List<String> titleStrs;
    @JsonProperty("boldStrs")
    public List<String> boldStrs;
    @JsonProperty("urls")
    public List<String> urls;
}
