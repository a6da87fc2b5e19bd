/*
 * Holds one device model name, which Jackson binds from the JSON key deviceModel.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of samsungJSeriesModelList.json.
 */
public class PhoneModel {
    @JsonProperty("deviceModel")
    public String deviceModel;
}
