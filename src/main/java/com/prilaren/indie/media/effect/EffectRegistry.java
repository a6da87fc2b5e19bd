package com.prilaren.indie.media.effect;

import com.prilaren.indie.media.effect.chain.Filter2;
import com.prilaren.indie.media.effect.chain.preset.DuoToneFilter;
import com.prilaren.indie.media.effect.chain.preset.RgbHuesatChain;
import com.prilaren.indie.media.effect.film.Film3Filter;
import com.prilaren.indie.media.effect.filter.RgbShakeFilter;
import com.prilaren.indie.media.effect.filter.ShiftBlendFilter;
import com.prilaren.indie.media.effect.filter.VhsGlitchFilter;
import com.prilaren.indie.media.effect.lookup.AmatorkaFilter;

/**
 * Makes the code-defined effects by the name an effect's data gives (its class name). Timed
 * effects (type 0) are FilterEffects; chain effects (type 3) are Filter2 chains. Both are built
 * on the GL thread, since their constructors may make programs.
 */
public class EffectRegistry {

    /**
     * A new FilterEffect for the name, or null for an unknown name.
     */
    public static FilterEffect createEffect(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "RgbShakeFilter":
                return new RgbShakeFilter();
            case "ShiftBlendFilter":
                return new ShiftBlendFilter();
            case "VhsGlitchFilter":
                return new VhsGlitchFilter();
            default:
                return null;
        }
    }

    /**
     * A new filter chain for the name, or null for an unknown name.
     */
    public static Filter2 createFilter(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "DuoToneFilter":
                return new DuoToneFilter();
            case "RgbHuesatChain":
                return new RgbHuesatChain();
            case "Film3Filter":
                return new Film3Filter();
            case "AmatorkaFilter":
                return new AmatorkaFilter();
            default:
                return null;
        }
    }
}
