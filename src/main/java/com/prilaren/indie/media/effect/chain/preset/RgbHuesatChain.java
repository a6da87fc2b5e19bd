/*
 * Two-stage preset that links an rgb effect into a huesat effect. Both filters join the group; rgb
 * is passed to addFilters as the indexed filter and hs to selectFilter as the one selected.
 */
package com.prilaren.indie.media.effect.chain.preset;

import com.prilaren.indie.media.effect.chain.FilterGroup;
import com.prilaren.indie.media.effect.chain.TimedResolutionFilter;
import com.prilaren.indie.media.effect.chain.single.EffectLoader;

public class RgbHuesatChain extends FilterGroup<TimedResolutionFilter> {

    public RgbHuesatChain() {
        TimedResolutionFilter rgb = new TimedResolutionFilter(EffectLoader.load("rgb"));
        rgb.setFloat("amount", 0.0021f);

        TimedResolutionFilter hs = new TimedResolutionFilter(EffectLoader.load("huesat"));
        hs.setFloat("saturation", 0.7f);

        rgb.attachFilter(hs);

        addFilter(rgb);
        addFilter(hs);

        addFilters(rgb);
        selectFilter(hs);
    }
}
