/*
 * Creates an RgbShakeFilter through EffectRegistry and follows its currentTime across draws. With
 * progress set to 2 and the effect paused, a draw 100 ms after another leaves the time at exactly
 * 2. Once the effect is enabled, the same gap moves it to 2.1, so the clock counts seconds on from
 * the stored progress. GL calls go to RecordingGLES20, so init, draw and release run without a
 * device.
 */
package com.prilaren.indie.media.effect;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.utils.EncryptShaderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A timed effect's clock: it stands while paused and runs on from its progress once enabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class FilterEffectTest {

    @Before
    public void setUp() {
        // The static app context and the shader utility are set before createEffect and init run,
        // since both happen inside the test.
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication(), false);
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

        // Only enabling is done here; paused stays set, yet the time runs from here on.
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
