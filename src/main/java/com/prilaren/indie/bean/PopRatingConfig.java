package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Rating-dialog config (pop_rating_config.json): popList holds the export counts at which the
 * rating dialog may pop up.
 */
public class PopRatingConfig {
    @JsonProperty("version")
    public int version;
    @JsonProperty("rate")
    public int rate;
    @JsonProperty("popList")
    public List<Integer> popList;
}
