/*
 * Holds the parsed music library as a list of categories, each carrying its own tracks.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * library_musics.json.
 */
public class LibMusicConfig {
    /**
     * Each category carries its localized names, a favorite flag and its musics list.
     */
    @JsonProperty("libMusicCategories")
    public List<LibMusicCategory> libMusicCategories;
}
