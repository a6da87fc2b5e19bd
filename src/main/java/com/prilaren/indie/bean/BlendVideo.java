/*
 * Jackson-mapped blend video; getVideoSDPath joins ConfigManager's video directory with videoName
 * and is kept out of JSON. staticFrameTime starts at -1.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.io.File;

public class BlendVideo {

    @JsonProperty("videoName")
    public String videoName;
    //混合模式
    @JsonProperty("blendMode")
    public int blendMode;
    //静态帧时间，默认-1
    @JsonProperty("staticFrameTime")
    public float staticFrameTime = -1;

    @JsonIgnore
    public String getVideoSDPath() {
        return new File(ConfigManager.getInstance().getVideoDir(), videoName).getPath();
    }
}
