/*
 * Builds a filter group pairing a shader, whose fragment source is loaded by EffectLoader, with an
 * image asset texture that is attached to it. Each of the two is passed to addFilter. The shader
 * alone is also passed to addFilters, and the texture is then passed to selectFilter. The shader
 * subclass only supplies that loaded source to TimedResolutionFilter.
 */
package com.prilaren.indie.media.effect.film;

import com.prilaren.indie.media.effect.chain.AssetTextureAdapter;
import com.prilaren.indie.media.effect.chain.Filter2;
import com.prilaren.indie.media.effect.chain.FilterGroup;
import com.prilaren.indie.media.effect.chain.ImageLoader;
import com.prilaren.indie.media.effect.chain.TimedResolutionFilter;
import com.prilaren.indie.media.effect.chain.single.EffectLoader;

public class Film3Filter extends FilterGroup<Filter2> {
    public Film3Filter() {
        AssetTextureAdapter texture = new AssetTextureAdapter(new ImageLoader(), "effects/HGYShaderToy/sixth/film3Filter/film00104.jpg");
        Film3Shader filter = new Film3Shader();
        filter.attachFilter(texture);

        addFilter(filter);
        addFilter(texture);

        addFilters(new Filter2[]{filter});
        selectFilter(texture);
    }

    private static class Film3Shader extends TimedResolutionFilter {
        Film3Shader() {
            super(EffectLoader.loadShaderSource("HGYShaderToy/sixth/film3Filter/kGPUImageFilm3FragmentShaderString"));
        }
    }
}
