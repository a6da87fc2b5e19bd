/*
 * Extends BaseEffect with an HSV triple, a fairyland parameter array and JSON flags that say which
 * adjustments the UI may offer. The reset methods edit the arrays in place, and only when they are
 * long enough: at least 3 values for HSV and 15 for fairyland. The fairyland getters return scaled
 * copies instead.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.util.List;

public class KiraEffect extends BaseEffect {
    @JsonProperty("hsv")
    public float[] hsv;

    /**
     * The 3-element minimum is the rule that resetKiraHSV relies on and that getHSVNotNull
     * repeats.
     */
    @JsonIgnore
    public boolean hsvValid() {
        return hsv != null && hsv.length >= 3;
    }

    /**
     * A negative argument leaves that slot unchanged, so resetKiraHSV(-1, 0.5f) sets only hsv[1];
     * hsv[2] is never touched. The array is changed in place, so an array already returned by
     * getHSVNotNull sees the change.
     */
    @JsonIgnore
    public void resetKiraHSV(float hue, float saturation) {
        if (!hsvValid()) {
            return;
        }
        if (hue >= 0) {
            hsv[0] = hue;
        }
        if (saturation >= 0) {
            hsv[1] = saturation;
        }
    }

    /**
     * When hsv is valid it returns the live array itself; otherwise it returns a new [0, 0, 0],
     * and writes to that array are lost.
     */
    @JsonIgnore
    public float[] getHSVNotNull() {
        if (hsv == null || hsv.length < 3) {
            return new float[3];
        } else {
            return hsv;
        }
    }

    /**
     * True only when hsv is null; a non-null array shorter than 3 is neither colour nor valid.
     */
    @JsonIgnore
    public boolean isColour() {
        return hsv == null;
    }

    @JsonProperty("effectLayer")
    public ViewEffect viewEffect;
    @JsonProperty("fairylandParams")
    public float[] fairylandParams;

    // 是否支持调节效果的各种方式
    @JsonProperty("canAdjustType")
    public boolean canAdjustType = false;
    @JsonProperty("canAdjustHsv")
    public boolean canAdjustHsv = false;
    @JsonProperty("canAdjustFairylandHue")
    public boolean canAdjustFairylandHue = false;
    @JsonProperty("canAdjustFairylandBlur")
    public boolean canAdjustFairylandBlur = false;
    /**
     * These defaults apply when JSON omits the keys: quality adjustment is on, kiraType is 1, and
     * every other flag is off.
     */
    @JsonProperty("canAdjustQuality")
    public boolean canAdjustQuality = true;
    @JsonProperty("kiraType")
    public int kiraType = 1;

    /**
     * Both blend-image overrides resolve their files against ConfigManager.sdDir.
     */
    @JsonIgnore
    @Override
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    @JsonIgnore
    @Override
    public List<BlendImage> getEffectBlendImages() {
        return super.getEffectBlendImages(ConfigManager.sdDir);
    }

    /**
     * True for a non-empty blendImages list or either of the type or HSV flags; the fairyland and
     * quality flags are not considered.
     */
    @JsonIgnore
    @Override
    public boolean canAdjust() {
        return (blendImages != null && blendImages.size() > 0) ||
                canAdjustType || canAdjustHsv;
    }

    @JsonIgnore
    public boolean canAdjustQuality() {
        return canAdjustQuality;
    }

    @JsonIgnore
    public boolean canAdjustBlur() {
        return canAdjustFairylandBlur;
    }

    @JsonIgnore
    public boolean canAdjustFairylandHue() {
        return canAdjustFairylandHue;
    }

    @JsonIgnore
    @Override
    public boolean hasEffectParam() {
        // A present fairylandParams array counts as an effect even when every base list is absent.
        return super.hasEffectParam() || fairylandParams != null;
    }

    @JsonIgnore
    public boolean fairylandValid() {
        return fairylandParams != null && fairylandParams.length >= 15;
    }

    /**
     * Writes hue into slot 1 and radius into slot 8 only when the array holds at least 15 values;
     * a negative argument skips its slot.
     */
    @JsonIgnore
    public void resetFairylandParam(float hue, float radius) {
        if (fairylandParams == null) {
            return;
        }
        if (!fairylandValid()) {
            return;
        }
        if (hue >= 0) {
            fairylandParams[1] = hue;
        }
        if (radius >= 0) {
            fairylandParams[8] = radius;
        }
    }

    @JsonIgnore
    public float[] getFairylandParams() {
        return getFairylandParams(1.0f);
    }

    /**
     * Returns a new array of each value times coef, for example [2, 4] with coef 0.5 gives [1, 2],
     * or null when absent. Unlike resetFairylandParam it does no length check.
     */
    @JsonIgnore
    public float[] getFairylandParams(float coef) {
        if (fairylandParams == null) {
            return null;
        }

        float[] params = new float[fairylandParams.length];
        int index = 0;
        for (float param : fairylandParams) {
            params[index] = param * coef;
            index++;
        }
        return params;
    }

}
