/*
 * Pairs a blur strength with the preview bitmap shown for it.
 */
package com.prilaren.indie.bean;

import android.graphics.Bitmap;

/**
 * 背景模糊
 */

public class BgBlur {
    //模糊程度
    public float value;

    public Bitmap showBm;//预览图

    public BgBlur(float value, Bitmap showBm) {
        this.value = value;
        this.showBm = showBm;
    }
}
