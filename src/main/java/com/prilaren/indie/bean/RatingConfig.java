package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.utils.JsonUtil;

/**
 * Rating config (rating_config.json): rate is the threshold ConfigManager hands out while version
 * is at least the app's version code.
 */
public class RatingConfig {
    @JsonProperty("version")
    public int version;
    @JsonProperty("rate")
    public int rate;

    public String toJsonString() {
        return JsonUtil.toJsonString(this);
    }
}
