package com.prilaren.indie.media.effect.chain;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.effect.chain.preset.RgbHuesatChain;
import com.prilaren.indie.media.effect.filter.ShaderProgram;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.utils.EncryptShaderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chain filters: a group without members draws its input through its own shader, a group feeds
 * its input to the listed members and draws the selected one, and a texture wrapper waits for the
 * slot it feeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class ChainFilterTest {

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication(), false);
        RecordingGLES20.reset();
    }

    @Test
    public void emptyGroupDrawsItsInputOnce() {
        FilterGroup<Filter2> group = new FilterGroup<>();
        group.initialize();
        group.onSizeChanged(64, 64);
        group.setTexture(0, 9);
        group.draw();
        assertEquals(1, RecordingGLES20.entries("draw").size());

        RecordingGLES20.reset();
        FrameBuffer target = new FrameBuffer();
        int texture = group.renderTexture(target, 9);
        assertEquals(target.getTexture(), texture);
        assertEquals(1, RecordingGLES20.entries("draw").size());
        assertEquals(0, RecordingGLES20.boundFramebuffer);
    }

    @Test
    public void groupRunsTheChainIntoTheSelectedFilter() {
        RgbHuesatChain chain = new RgbHuesatChain();
        chain.initialize();
        chain.onSizeChanged(64, 64);
        chain.setTexture(0, 9);
        chain.draw();
        // rgb renders into its own buffer, which makes hs ready so it renders into its own buffer
        // as well; then the selected hs draws into the caller's target
        List<String> draws = RecordingGLES20.entries("draw");
        assertEquals(3, draws.size());
        assertFalse(draws.get(0).endsWith(" into 0"));
        assertFalse(draws.get(1).endsWith(" into 0"));
        assertTrue(draws.get(2).endsWith(" into 0"));
        chain.destroy();
    }

    @Test
    public void textureWrapperIsReadyOnceTheSlotItFeedsIsMarked() {
        CustomTextureFilter wrapper = new CustomTextureFilter(new ShaderProgram(), () -> 5, 1);
        assertFalse(wrapper.isReady());
        wrapper.markReady(0);
        assertTrue(wrapper.isReady());
    }
}
