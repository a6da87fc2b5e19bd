/*
 * Jackson bean pairing an image URL with a name, keyed by field name.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatisticInfo {

    @JsonProperty
    public String imageUrl;

    @JsonProperty
    public String name;
}
