/*
 * Three integer promotion flags bound from JSON by key; a missing key leaves its field at 0.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class PromotionConfigVersion {

    @JsonProperty("isChris")
    public int isChris;

    @JsonProperty("isBigSale")
    public int isBigSale;

    @JsonProperty("isNewYear")
    public int isNewYear;
}
