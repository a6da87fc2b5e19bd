package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Locale;

/**
 * A music-library category, also used for the saved favorites (favorite == true).
 */
public class LibMusicCategory {
    @JsonProperty("category")
    public String category;
    @JsonProperty("category_zh")
    public String categoryZh;
    @JsonProperty("favorite")
    public boolean favorite;
    @JsonProperty("musics")
    public List<LibMusic> musics;

    /**
     * The _zh name when the default locale's language is Chinese.
     */
    @JsonIgnore
    public String getCategory() {
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return categoryZh;
        }
        return category;
    }
}
