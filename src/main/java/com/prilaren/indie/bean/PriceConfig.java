package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fallback prices (price_config.json) shown before the store answers.
 */
public class PriceConfig {
    @JsonProperty("monthlyPrice")
    public float monthlyPrice;
    @JsonProperty("yearlyPrice")
    public float yearlyPrice;
    @JsonProperty("onetimePrice")
    public float onetimePrice;
}
