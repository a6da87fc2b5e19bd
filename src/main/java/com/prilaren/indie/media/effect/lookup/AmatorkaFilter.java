/*
 * Builds a filter group from a lookup-table filter, created from lookup_amatorka.png with
 * intensity 1.0, and a shader filter attached to it. The shader's fragment source is loaded by
 * EffectLoader and driven by TimedResolutionFilter. Both filters are passed to addFilter. The
 * lookup alone is also passed to addFilters, and the shader is then passed to selectFilter.
 */
package com.prilaren.indie.media.effect.lookup;

import com.prilaren.indie.media.effect.chain.Filter2;
import com.prilaren.indie.media.effect.chain.FilterGroup;
import com.prilaren.indie.media.effect.chain.TimedResolutionFilter;
import com.prilaren.indie.media.effect.chain.single.DefaultEffectFilter;
import com.prilaren.indie.media.effect.chain.single.EffectLoader;

public class AmatorkaFilter extends FilterGroup<Filter2> {

    public AmatorkaFilter() {
        DefaultEffectFilter lookup = EffectLoader.createFilter("lookup_amatorka.png");

        lookup.setFloat("intensity", 1.0f);

        HyperZoomShader hyperZoom = new HyperZoomShader();
        lookup.attachFilter(hyperZoom);

        addFilter(lookup);
        addFilter(hyperZoom);

        addFilters(new Filter2[]{lookup});
        selectFilter(hyperZoom);
    }

    private static class HyperZoomShader extends TimedResolutionFilter {
        HyperZoomShader() {
            super(EffectLoader.loadShaderSource("HGYShaderToy/sixth/hyperZoom/kGPUImageHyperZoom4FragmentShaderString"));
        }
    }
}
