/*
 * Holds the per-effect number lists read from JSON by Jackson and hands them out as float arrays,
 * optionally scaled. A null list means that effect is absent. The two has* checks look at fixed
 * subsets of the lists to say whether any effect, or any of a narrower group, is present. Each
 * coef getter multiplies every element by coef into a new array, the no-argument versions pass
 * 1.0, and every getter returns null when its list is null, so callers must check for null.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EffectParam {
    /**
     * NON_NULL leaves this key out of serialized JSON while it is null; the nine lists carrying it
     * behave the same way.
     */
    @JsonProperty("hazyParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> hazyParams;
    @JsonProperty("VHSParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> VHSParams;
    @JsonProperty("VHS2Params")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> VHS2Params;
    @JsonProperty("radialBlurParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> radialBlurParams;
    @JsonProperty("filmParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> filmParams;
    @JsonProperty("grainParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> grainParams;
    @JsonProperty("fishEyeParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> fishEyeParams;
    @JsonProperty("aroundBlurParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> aroundBlurParams;
    @JsonProperty("blurParams")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Float> blurParams;

    /**
     * These four lists lack NON_NULL, so a null list is written out as an explicit null, and none
     * of them is looked at by hasEffectParam or hasPrequelParams.
     */
    @JsonProperty("softFocusParams")
    public List<Float> softFocusParams;
    @JsonProperty("discoStarParams")
    public List<Float> discoStarParams;
    @JsonProperty("multiStarParams")
    public List<Float> multiStarParams;
    @JsonProperty("stellarParams")
    public List<Float> stellarParams;

    /**
     * True as soon as any of VHS, VHS2, hazy, radialBlur, film, grain, fishEye or aroundBlur is
     * non-null; an empty list still counts as present. blurParams and the four star and soft-focus
     * lists never make this true.
     */
    @JsonIgnore
    public boolean hasEffectParam() {
        if (VHSParams != null || VHS2Params != null) {
            return true;
        }
        if (hazyParams != null) {
            return true;
        }
        if (radialBlurParams != null) {
            return true;
        }
        if (filmParams != null) {
            return true;
        }
        if (grainParams != null) {
            return true;
        }
        if (fishEyeParams != null) {
            return true;
        }
        if (aroundBlurParams != null) {
            return true;
        }

        return false;
    }

    /**
     * A narrower subset than hasEffectParam: hazy, grain and fishEye are left out, so an object
     * with only grainParams gives true there and false here.
     */
    @JsonIgnore
    public boolean hasPrequelParams() {
        if (VHSParams != null || VHS2Params != null) {
            return true;
        }
        if (radialBlurParams != null) {
            return true;
        }
        if (filmParams != null) {
            return true;
        }
        if (aroundBlurParams != null) {
            return true;
        }

        return false;
    }

    /**
     * Copies without any coefficient and has no scaled overload; a null element in the list throws
     * NullPointerException when it is unboxed.
     */
    @JsonIgnore
    public float[] getVHSParams() {
        float[] params = null;
        if (VHSParams != null) {
            params = new float[VHSParams.size()];
            for (int i = 0; i < VHSParams.size(); i++) {
                params[i] = VHSParams.get(i);
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getVHS2Params() {
        float[] params = null;
        if (VHS2Params != null) {
            params = new float[VHS2Params.size()];
            for (int i = 0; i < VHS2Params.size(); i++) {
                params[i] = VHS2Params.get(i);
            }
        }
        return params;
    }

    /**
     * Passing 1.0 returns the values unchanged, still as a fresh array.
     */
    @JsonIgnore
    public float[] getHazyParams() {
        return getHazyParams(1.0f);
    }

    /**
     * Each element is multiplied by coef, for example [0.5, 2.0] with coef 0.4 gives [0.2, 0.8].
     * The array is new on every call, so writing to it leaves the list alone.
     */
    @JsonIgnore
    public float[] getHazyParams(float coef) {
        float[] params = null;
        if (hazyParams != null) {
            params = new float[hazyParams.size()];
            int index = 0;
            for (Float param : hazyParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getRadialBlurParams() {
        return getRadialBlurParams(1.0f);
    }

    @JsonIgnore
    public float[] getRadialBlurParams(float coef) {
        float[] params = null;
        if (radialBlurParams != null) {
            params = new float[radialBlurParams.size()];
            int index = 0;
            for (Float param : radialBlurParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getFilmParams() {
        return getFilmParams(1.0f);
    }

    @JsonIgnore
    public float[] getFilmParams(float coef) {
        float[] params = null;
        if (filmParams != null) {
            params = new float[filmParams.size()];
            int index = 0;
            for (Float param : filmParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getGrainParams() {
        return getGrainParams(1.0f);
    }

    @JsonIgnore
    public float[] getGrainParams(float coef) {
        float[] params = null;
        if (grainParams != null) {
            params = new float[grainParams.size()];
            int index = 0;
            for (Float param : grainParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getAroundBlurParams() {
        return getAroundBlurParams(1.0f);
    }

    @JsonIgnore
    public float[] getAroundBlurParams(float coef) {
        float[] params = null;
        if (aroundBlurParams != null) {
            params = new float[aroundBlurParams.size()];
            int index = 0;
            for (Float param : aroundBlurParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getBlurParams() {
        return getBlurParams(1.0f);
    }

    /**
     * Converted the same way as the others, although blurParams is not counted by either has*
     * check.
     */
    @JsonIgnore
    public float[] getBlurParams(float coef) {
        float[] params = null;
        if (blurParams != null) {
            params = new float[blurParams.size()];
            int index = 0;
            for (Float param : blurParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    @JsonIgnore
    public float[] getFishEyeParams() {
        return getFishEyeParams(1.0f);
    }

    @JsonIgnore
    public float[] getFishEyeParams(float coef) {
        float[] params = null;
        if (fishEyeParams != null) {
            params = new float[fishEyeParams.size()];
            int index = 0;
            for (Float param : fishEyeParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    /**
     * Has only the scaled form, with no one-argument overload; callers pass 1.0 themselves to get
     * raw values.
     */
    @JsonIgnore
    public float[] getSoftFocusParams(float coef) {
        float[] params = null;
        if (softFocusParams != null) {
            params = new float[softFocusParams.size()];
            int index = 0;
            for (Float param : softFocusParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

    /**
     * Reads discoStarParams; multiStarParams and stellarParams have no converting getter in this
     * class.
     */
    @JsonIgnore
    public float[] getDiscoParams(float coef) {
        float[] params = null;
        if (discoStarParams != null) {
            params = new float[discoStarParams.size()];
            int index = 0;
            for (Float param : discoStarParams) {
                params[index] = param * coef;
                index++;
            }
        }
        return params;
    }

}
