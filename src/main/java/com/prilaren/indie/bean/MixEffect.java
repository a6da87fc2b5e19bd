/*
 * Adds an optional DreamEffect to a BaseEffect. Every adjustment check passes to dreamEffect and
 * gives false when it is null. canAdjust combines the base answer with the dream effect's.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class MixEffect extends BaseEffect {
    public DreamEffect dreamEffect;

    /**
     * True when the base effect can adjust or the dream effect exists and can adjust.
     */
    @Override
    public boolean canAdjust() {
        return super.canAdjust() || dreamEffectCanAdjust();
    }

    @JsonIgnore
    private boolean dreamEffectCanAdjust() {
        return dreamEffect != null && dreamEffect.canAdjust();
    }

    /**
     * Each of these capability checks gives false when dreamEffect is null, without calling into
     * it.
     */
    @JsonIgnore
    public boolean canAdjustIntensity() {
        return dreamEffect != null && dreamEffect.canAdjustIntensity();
    }

    @JsonIgnore
    public boolean canAdjustScale() {
        return dreamEffect != null && dreamEffect.canAdjustScale();
    }

    @JsonIgnore
    public boolean canAdjustAngle() {
        return dreamEffect != null && dreamEffect.canAdjustAngle();
    }

    @JsonIgnore
    public boolean canAdjustHue() {
        return dreamEffect != null && dreamEffect.canAdjustHue();
    }

    @JsonIgnore
    public boolean canAdjustHue2() {
        return dreamEffect != null && dreamEffect.canAdjustHue2();
    }
}
