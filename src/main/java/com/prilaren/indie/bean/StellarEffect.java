/*
 * Effect bean that keeps a JSON-ignored working copy of effectParams.stellarParams in
 * adjustedParams and lets callers overwrite chosen slots of that copy. adjustedParams stays null
 * until backupParams runs, either directly or through resetStellarParams.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;

import java.util.List;

public class StellarEffect extends BaseEffect {

    @JsonProperty("adjustableHue")
    public int adjustableHue;

    @JsonIgnore
    public float[] adjustedParams;

    @JsonIgnore
    @Override
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    /**
     * adjustableHue counts how many hue slots resetStellarParams may write, so any value above 0
     * turns hue editing on.
     */
    @JsonIgnore
    public boolean canAdjustHue() {
        return adjustableHue > 0;
    }

    @JsonIgnore
    public void backupParams() {
        if (effectParams != null && effectParams.stellarParams != null) {
            // Copies only on the first call, so later calls keep earlier edits instead of
            // restoring the loaded values.
            if (adjustedParams == null) {
                adjustedParams = new float[effectParams.stellarParams.size()];

                for (int i = 0; i < effectParams.stellarParams.size(); i++) {
                    adjustedParams[i] = effectParams.stellarParams.get(i).floatValue();
                }
            }
        }
    }

    @JsonIgnore
    public void resetStellarParams(float hueGaim, float opacGaim, float randomIns, float baseColorHue) {
        if (effectParams != null && effectParams.stellarParams != null) {
            backupParams();

            // A negative argument leaves its slot unchanged; for example, randomIns of -1 keeps
            // slot 0 as it was loaded.
            if (randomIns >= 0) {
                adjustedParams[0] = randomIns;
            }

            if (hueGaim >= 0) {
                adjustedParams[1] = hueGaim;
            }

            if (opacGaim >= 0) {
                adjustedParams[2] = opacGaim;
            }

            // A negative baseColorHue skips every hue slot. Otherwise it is written to slot 3,
            // then 6, then 9 for adjustableHue above 0, 1 and 2, so a value of 2 fills slots 3 and
            // 6.
            if (baseColorHue < 0) {
                return;
            }

            if (adjustableHue > 0) {
                adjustedParams[3] = baseColorHue;
            }

            if (adjustableHue > 1) {
                adjustedParams[6] = baseColorHue;
            }

            if (adjustableHue > 2) {
                adjustedParams[9] = baseColorHue;
            }
        }
    }

    @JsonIgnore
    @Override
    public boolean canAdjust() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustLut() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustTexture() {
        return false;
    }

}
