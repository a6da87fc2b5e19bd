/*
 * Describes one colour filter read from JSON, plus runtime-only state marked JsonIgnore that is
 * never serialized. Name and tag are chosen by the device's default language. Cover and LUT paths
 * are built under directories held by ConfigManager, the cover URL comes from ResourceManager, and
 * the unlock state reads the global Billing flag.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;

import java.io.File;
import java.util.Locale;

public class Filter {
    @JsonProperty("id")
    public int id;
    @JsonProperty("fileName")
    public String fileName;
    @JsonProperty("free")
    public boolean free;

    @JsonProperty("tag")
    public String tag;
    @JsonProperty("tag_zh")
    public String tagZh;

    @JsonProperty("showName")
    public String showName;
    @JsonProperty("showName_zh")
    public String showNameZh;
    @JsonProperty("showImage")
    public String showImage;
    @JsonProperty("lutImage")
    public String lutImage;
    /**
     * newPublish, colorString and returnItem are set at runtime and are left out of JSON in both
     * directions.
     */
    @JsonIgnore
    public boolean newPublish;
    @JsonIgnore
    public String colorString;
    @JsonIgnore
    public boolean returnItem;

    @JsonIgnore
    public Category<Filter> category;

    /**
     * Returns showNameZh when the default locale's language is Chinese and showName otherwise,
     * with no fallback when the chosen field is null; getTag follows the same rule.
     */
    @JsonIgnore
    public String getShowName() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            return showNameZh;
        }
        return showName;
    }

    @JsonIgnore
    public String getTag() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            return tagZh;
        }
        return tag;
    }

    /**
     * Looks for the cover under ConfigManager.coversDir. A null showImage makes the File
     * constructor throw NullPointerException.
     */
    @JsonIgnore
    public boolean isCoverExistSD() {
        return new File(ConfigManager.coversDir, showImage).exists();
    }

    /**
     * Builds the same path that isCoverExistSD tests, without checking that the file exists.
     */
    @JsonIgnore
    public String getSDCoverPath() {
        File fileContainer = new File(ConfigManager.coversDir, showImage);
        return fileContainer.getPath();
    }

    @JsonIgnore
    public String getCoverUrl() {
        return ResourceManager.getInstance().getCoverV2Url(showImage);
    }

    /**
     * LUT images sit under filtersDir rather than coversDir; as with the cover, a null lutImage
     * makes the File constructor throw.
     */
    @JsonIgnore
    public String getLutImageSDPath() {
        File fileContainer = new File(ConfigManager.filtersDir, lutImage);
        return fileContainer.getPath();
    }

    /**
     * Billing.hasSubscription is read on every call, so a change in subscription takes effect
     * without reloading the filter.
     */
    @JsonIgnore
    public boolean isUnlocked() {
        return free || Billing.hasSubscription;
    }

}
