package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An effect or filter category (effects_category.json, filters_category.json). groups lists the
 * item tags it gathers; an "all" category takes every item. ConfigManager fills the items.
 */
public class Category<T> {
    @JsonProperty("displayName")
    public String displayName;
    @JsonProperty("displayName_zh")
    public String displayNameZh;
    @JsonProperty("all")
    public boolean all;
    @JsonProperty("groups")
    public List<String> groups;

    @JsonIgnore
    private List<T> items;

    /**
     * The _zh name when the default locale's language is Chinese.
     */
    @JsonIgnore
    public String getDisplayNameByLanguage() {
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return displayNameZh;
        }
        return displayName;
    }

    /**
     * The gathered items; an empty list when none were added.
     */
    @JsonIgnore
    public List<T> getNotNullItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void addGroupItem(T item) {
        getNotNullItems().add(item);
    }

    public void addAllGroupItem(List<T> list) {
        getNotNullItems().addAll(list);
    }
}
