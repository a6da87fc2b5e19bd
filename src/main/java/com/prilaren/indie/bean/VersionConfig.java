/*
 * Jackson bean holding one integer version number per configuration category, each bound to the
 * JSON key named in its JsonProperty annotation; the class has no methods.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class VersionConfig {

    /**
     * A key missing from the JSON leaves its int at 0, so a missing key reads the same as an
     * explicit version 0.
     */
    @JsonProperty("filterVersion")
    public int filterVersion;

    @JsonProperty("rateVersion")
    public int rateVersion;

    @JsonProperty("kiraEffectVersion")
    public int kiraEffectVersion;

    @JsonProperty("trendingEffectVersion")
    public int trendingEffectVersion;

    @JsonProperty("imageEffectVersion")
    public int imageEffectVersion;

    @JsonProperty("prismEffectVersion")
    public int prismEffectVersion;

    @JsonProperty("videoEffectVersion")
    public int videoEffectVersion;

    @JsonProperty("bgConfigVersion")
    public int bgConfigVersion;

    @JsonProperty("musicVersion")
    public int musicVersion;

    @JsonProperty("starEffectVersion")
    public int starEffectVersion;

    @JsonProperty("shaderEffectVersion")
    public int shaderEffectVersion;

    @JsonProperty("cpuLevelVersion")
    public int cpuLevelVersion;

    /**
     * Jackson matches these key strings exactly and case-sensitively by default, so the spelling
     * must match the incoming JSON.
     */
    @JsonProperty("filtersCategoryVersion")
    public int filtersCategoryVersion;

    @JsonProperty("effectsCategoryVersion")
    public int effectsCategoryVersion;

    @JsonProperty("priceVersion")
    public int priceVersion;

    @JsonProperty("prequelEffectVersion")
    public int prequelEffectVersion;

    @JsonProperty("trendingFilterMainVersion")
    public int trendingFilterMainVersion;

    @JsonProperty("trendingFilterEditVersion")
    public int trendingFilterEditVersion;

    @JsonProperty("stickerEffectVersion")
    public int stickerEffectVersion;

    /**
     * Keys are pinned by JsonProperty, so renaming a Java field keeps the JSON contract, while
     * editing an annotation string stops that key from binding.
     */
    @JsonProperty("resAdOpenVersion")
    public int resAdOpenVersion;

    @JsonProperty("resAdConfigVersion")
    public int resAdConfigVersion;

    @JsonProperty("newResConfigVersion")
    public int newResConfigVersion;
}
