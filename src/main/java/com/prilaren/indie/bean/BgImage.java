/*
 * Background image entry; getName strips the extension from material, so "sky.jpg" gives "sky",
 * while "sky" or ".png" give "".
 */
package com.prilaren.indie.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 背景图片
 */

public class BgImage {
    public String material;//原图名
    public String cover;//预览图
    public boolean free;
    /**
     * @return 不含扩展名的原图名
     */
    @JsonIgnore
    public String getName() {
        if (TextUtils.isEmpty(material)) {
            return "";
        }

        int lastIndex = material.lastIndexOf(".");
        return lastIndex > 0 ? material.substring(0, lastIndex) : "";
    }
}
