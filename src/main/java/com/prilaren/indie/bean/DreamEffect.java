/*
 * Describes a dream effect whose adjustable controls are listed in adjustTypes and whose values
 * sit at fixed positions in dreamParams. The canAdjust checks gate which sliders apply.
 * resetDreamParams writes slider values into those positions and the getters read them back, with
 * dreamParams[13] deciding whether hue lives at index 5 or 2.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * 梦幻效果
 */
public class DreamEffect {
    //可调参数枚举，如有则说明可调，无则不可调
    public List<AdjustTypeEnum> adjustTypes;
    public int adjustableHue;
    //下标：0 scale，1 intensity，2 hue，5 hue（[13] > 2时），8 hue2，12 angle
    public float[] dreamParams;

    @JsonIgnore
    public boolean canAdjust() {
        return adjustTypes != null && adjustTypes.size() > 0;
    }

    @JsonIgnore
    public boolean canAdjustIntensity() {
        return adjustTypes != null && adjustTypes.contains(AdjustTypeEnum.INTENSITY);
    }

    @JsonIgnore
    public boolean canAdjustScale() {
        return adjustTypes != null && adjustTypes.contains(AdjustTypeEnum.SCALE);
    }

    @JsonIgnore
    public boolean canAdjustAngle() {
        return adjustTypes != null && adjustTypes.contains(AdjustTypeEnum.ANGLE);
    }

    @JsonIgnore
    public boolean canAdjustHue() {
        return adjustTypes != null && adjustTypes.contains(AdjustTypeEnum.HUE);
    }

    @JsonIgnore
    public boolean canAdjustHue2() {
        return adjustTypes != null && adjustTypes.contains(AdjustTypeEnum.HUE2);
    }

    @JsonIgnore
    public void resetDreamParams(float intensity, float scale, float angle, float hue) {
        resetDreamParams(intensity, scale, angle, hue, hue);
    }

    @JsonIgnore
    public void resetDreamParams(float intensity, float scale, float angle, float hue, float hue2) {
        if (dreamParams == null) { //为空则直接返回
            return;
        }

        if (scale >= 0) {
            dreamParams[0] = scale;
        }
        if (intensity >= 0) {
            dreamParams[1] = intensity;
        }
        if (angle >= 0) {
            dreamParams[12] = angle;
        }
        if (hue >= 0 && dreamParams[13] > 2) {
            dreamParams[5] = hue;
        } else if (hue >= 0) {
            dreamParams[2] = hue;
        }
        if (hue2 > 0 && dreamParams[13] > 1 && canAdjustHue2()) {
            dreamParams[8] = hue2;
        }
    }

    /**
     * The getters do no null check, so dreamParams must be set, with at least 14 entries, before
     * any of them is called.
     */
    @JsonIgnore
    public float getScaleParam() {
        return dreamParams[0];
    }

    @JsonIgnore
    public float getIntensityParam() {
        return dreamParams[1];
    }

    @JsonIgnore
    public float getAngleParam() {
        return dreamParams[12];
    }

    @JsonIgnore
    public float getHueParam() {
        return dreamParams[13] > 2 ? dreamParams[5] : dreamParams[2];
    }

    @JsonIgnore
    public float getHue2Param() {
        return dreamParams[8];
    }
}
