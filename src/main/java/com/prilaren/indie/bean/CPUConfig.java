package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * CPU tiers (cpu_level.json): hardware names of high-end and mid-range CPUs.
 */
public class CPUConfig {
    @JsonProperty("highList")
    public List<String> highList;
    @JsonProperty("mediumList")
    public List<String> mediumList;
}
