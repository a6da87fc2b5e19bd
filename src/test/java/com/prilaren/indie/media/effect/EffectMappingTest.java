package com.prilaren.indie.media.effect;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.manager.ShaderCache;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.effect.chain.preset.DuoToneFilter;
import com.prilaren.indie.media.effect.chain.preset.RgbHuesatChain;
import com.prilaren.indie.media.effect.film.Film3Filter;
import com.prilaren.indie.media.effect.filter.RgbShakeFilter;
import com.prilaren.indie.media.effect.filter.ShiftBlendFilter;
import com.prilaren.indie.media.effect.filter.VhsGlitchFilter;
import com.prilaren.indie.media.effect.lookup.AmatorkaFilter;
import com.prilaren.indie.media.shader.color.ColorFilter;
import com.prilaren.indie.media.shader.model.EffectFactory;
import com.prilaren.indie.media.shader.model.PrequelEffect2;
import com.prilaren.utils.EncryptShaderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * How effect names, effect types, blend modes and hues map to what is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class EffectMappingTest {

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void effectNamesMakeTheirEffects() {
        assertTrue(EffectRegistry.createEffect("RgbShakeFilter") instanceof RgbShakeFilter);
        assertTrue(EffectRegistry.createEffect("ShiftBlendFilter") instanceof ShiftBlendFilter);
        assertTrue(EffectRegistry.createEffect("VhsGlitchFilter") instanceof VhsGlitchFilter);
        assertNull(EffectRegistry.createEffect("DuoToneFilter"));
        assertNull(EffectRegistry.createEffect(null));

        assertTrue(EffectRegistry.createFilter("DuoToneFilter") instanceof DuoToneFilter);
        assertTrue(EffectRegistry.createFilter("RgbHuesatChain") instanceof RgbHuesatChain);
        assertTrue(EffectRegistry.createFilter("Film3Filter") instanceof Film3Filter);
        assertTrue(EffectRegistry.createFilter("AmatorkaFilter") instanceof AmatorkaFilter);
        assertNull(EffectRegistry.createFilter("RgbShakeFilter"));
    }

    @Test
    public void prequelTypesMakeTheirOwnPasses() {
        for (PrequelEffect2.EffectType type : PrequelEffect2.EffectType.values()) {
            PrequelEffect2 effect = EffectFactory.createEffect(type);
            assertSame(type, effect.getType());
            effect.release();
        }
        assertNull(EffectFactory.createEffect(null));
    }

    @Test
    public void eachBlendModeHasOneSharedFilter() {
        ShaderCache cache = new ShaderCache();
        assertSame(cache.getShader(2), cache.getShader(2));
        assertNotSame(cache.getShader(0), cache.getShader(2));
        assertEquals(2, cache.getShader(2).getMode());
        cache.releaseAll();
    }

    @Test
    public void huesGoRoundTheColourWheel() {
        assertArrayEquals(new float[]{1f, 0f, 0f}, ColorFilter.hueToRgb(0f), 1e-5f);
        assertArrayEquals(new float[]{0f, 1f, 0f}, ColorFilter.hueToRgb(1f / 3f), 1e-5f);
        assertArrayEquals(new float[]{0f, 0f, 1f}, ColorFilter.hueToRgb(2f / 3f), 1e-5f);
        assertArrayEquals(new float[]{1f, 1f, 0f}, ColorFilter.hueToRgb(1f / 6f), 1e-5f);
        // whole turns wrap
        assertArrayEquals(ColorFilter.hueToRgb(0.25f), ColorFilter.hueToRgb(1.25f), 1e-5f);
    }

    @Test
    public void effectClockFollowsPauseAndProgress() {
        FilterEffect effect = EffectRegistry.createEffect("RgbShakeFilter");
        effect.init();
        effect.setSize(100, 100);
        effect.setProgress(2f);
        effect.setPaused(true);
        effect.draw(3, com.prilaren.indie.media.glutil.DrawConstants.VERTEX_BUFFER,
                com.prilaren.indie.media.glutil.DrawConstants.TEX_COORDS_0);
        android.os.SystemClock.sleep(100);
        effect.draw(3, com.prilaren.indie.media.glutil.DrawConstants.VERTEX_BUFFER,
                com.prilaren.indie.media.glutil.DrawConstants.TEX_COORDS_0);
        assertEquals(2f, effect.currentTime, 0f);

        effect.setEnabled(true);
        effect.draw(3, com.prilaren.indie.media.glutil.DrawConstants.VERTEX_BUFFER,
                com.prilaren.indie.media.glutil.DrawConstants.TEX_COORDS_0);
        android.os.SystemClock.sleep(100);
        effect.draw(3, com.prilaren.indie.media.glutil.DrawConstants.VERTEX_BUFFER,
                com.prilaren.indie.media.glutil.DrawConstants.TEX_COORDS_0);
        assertEquals(2.1f, effect.currentTime, 1e-3f);
        effect.release();
    }
}
