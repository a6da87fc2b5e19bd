/*
 * Drives a VideoPreviewDrawer opened by PreviewSetup through play, pause, seek, range and rotation
 * calls, and checks callback events, reported positions and the viewport against the clip's 50 ms
 * frames. Frames are drawn on the drawer's own thread by drawOnGlThread, which posts drawFrame and
 * waits for it; everything else is polled with waitFor or await, as playback runs on other
 * threads. Each test keeps its drawer in the field so tearDown releases it; the one test that
 * releases it itself clears the field first.
 */
package com.prilaren.indie.media.dispatch;

import android.app.Application;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.shader.model.PrequelEffect2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.prilaren.indie.UiHelpers.onDecoderThread;
import static com.prilaren.indie.media.dispatch.PlaybackEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The preview as the trimmer and the editor drive it, on a clip served by the fake extractor and
 * decoded by Robolectric's codec (which hands each sample back as a frame in real time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {RecordingGLES20.class, FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class VideoPreviewDrawerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PlaybackEvents events = new PlaybackEvents();
    private VideoPreviewDrawer drawer;

    @After
    public void tearDown() {
        if (drawer != null) {
            drawer.release();
        }
    }

    // Posts one 320x240 drawFrame to the drawer and blocks up to 5 s; an exception thrown there is
    // passed back through the array so it fails the test on this thread.
    private void drawOnGlThread() throws Exception {
        Exception[] failure = new Exception[1];
        CountDownLatch drawn = new CountDownLatch(1);
        drawer.post(() -> {
            try {
                drawer.drawFrame(320, 240);
            } catch (Exception e) {
                failure[0] = e;
            }
            // Counted down after a failure too, so the wait ends and the null check below reports
            // the exception.
            drawn.countDown();
        });
        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        assertNull(failure[0]);
    }

    @Test
    public void playsPausesSeeksAndTakesTheEditorsEffects() throws Exception {
        drawer = PreviewSetup.open(PreviewSetup.clip(20, 0), events, 320, 240);
        assertEquals(320, drawer.getVideoWidth());
        assertEquals(240, drawer.getVideoHeight());
        // 20 frames of 50000 µs make one second.
        assertEquals(1000000, drawer.getDurationUs());

        // an effect applied as EditListPanel.applyEffect applies one
        drawer.setHoldRender(true);
        drawer.setLayerShader("RgbShakeFilter", true, 0.5f);
        drawer.setVideoOpacity(0.8f);
        drawer.setBlendOpacity(0.7f);
        drawer.setPrequelEffect(PrequelEffect2.EffectType.VHS, new float[]{1f, 3f, 0.5f, 0.3f});
        drawer.setHazyParams(new float[]{0.5f, 0.2f, 0.3f});
        drawer.setGrainParams(new float[]{0.4f, 2f, 0f});
        drawer.setFishEyeParams(new float[]{0.3f, 0.1f});
        drawer.setKiraLiveMode(true);
        drawer.setKiraColor(new float[]{0.2f, 1f, 1f}, true);
        drawer.setKiraQuantity(0.7f);
        drawer.setKiraType(3);
        drawer.setFairylandParams(new float[]{1f, 0.3f, 0.5f});
        drawer.setDreamParams(new float[]{1.2f, 0.6f, 0.3f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 15f, 1f}, false);
        drawer.updateDreamParams(new float[]{1.1f, 0.5f, 0.3f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 15f, 1f});
        drawer.setStellarParams(new float[]{0.5f, 1f, 1f, 0f});
        drawer.updateStellarParams(new float[]{0.6f, 1f, 1f, 0.2f});
        drawer.setSoftFocusParams(new float[]{0.5f, 0.5f, 0.5f, 0.5f, 0.5f});
        drawer.setSoftFocusBlur(0.4f);
        drawer.setFilterIntensity(0.6f);
        drawer.setEffectLutOpacity(1f);
        drawer.setEffectLutIntensity(0.5f);
        drawer.setPrismOpacity(0.9f);
        drawer.setStarThreshold(4.5f);
        drawer.setStarQuantity(70);
        drawer.setStarSize(20);
        drawer.setNewStarStatic(false);
        drawer.setVolume(0.5f);
        drawer.setHoldRender(false);
        drawOnGlThread();

        // play, pause, play on to the end
        drawer.play();
        events.await("started");
        assertTrue(drawer.isPlaying());
        // Four progress reports before pausing puts the pause partway into the one-second clip, as
        // the range check below requires.
        waitFor("progress", () -> events.positions.size() >= 4);
        drawer.pause();
        events.await("paused");
        assertFalse(drawer.isPlaying());
        // The position is read after a turn of the decoder thread twice and must not move between
        // the reads while paused.
        onDecoderThread(drawer);
        long pausedAt = drawer.getCurrentPositionUs();
        assertTrue(pausedAt > 0 && pausedAt < 1000000);
        onDecoderThread(drawer);
        assertEquals(pausedAt, drawer.getCurrentPositionUs());

        drawer.play();
        events.await("resumed");
        events.await("completed");
        assertFalse(drawer.isPlaying());
        // The position ends at the clip's full length although the last reported frame is at
        // 950000.
        assertEquals(1000000, drawer.getCurrentPositionUs());
        List<Long> positions = new ArrayList<>(events.positions);
        // resuming shows the paused frame again, then goes on
        for (int i = 1; i < positions.size(); i++) {
            assertTrue(positions.get(i) >= positions.get(i - 1));
        }
        // 950000 is the 20th frame, the last one before the 1000000 end.
        assertEquals(950000, (long) positions.get(positions.size() - 1));

        // an exact seek shows the first frame at or after the time, a quick one the sync frame before
        drawer.seekTo(610000, true);
        // 610000 falls between frames at 600000 and 650000; exact takes the later one.
        waitFor("exact seek", () -> drawer.getCurrentPositionUs() == 650000);
        drawer.seekTo(630000, false);
        // With a sync frame every fifth frame (0, 250000, 500000, 750000), 630000 goes back to
        // 500000.
        waitFor("quick seek", () -> drawer.getCurrentPositionUs() == 500000);

        // the effects are cleared as the editor clears them, and frames still draw
        drawer.clearEffects();
        drawOnGlThread();

        drawer.release();
        // Cleared so tearDown does not release the drawer a second time.
        drawer = null;
        events.await("released");
    }

    @Test
    public void aPictureShowsAndPlaysAsAFiveSecondVideo() throws Exception {
        drawer = PreviewSetup.open(PreviewSetup.picture(folder.getRoot()), events, 320, 240);
        // The duration comes from the picture's info, 5000000, not from the one-frame clip
        // underneath.
        assertEquals(5000000, drawer.getDurationUs());
        // a live photo's effects, as EditListPanel sets them for IMAGE_VIDEO
        drawer.setKiraLiveMode(true);
        drawer.setKiraColor(new float[]{0.2f, 1f, 1f}, true);
        drawer.setDreamParams(new float[]{1.2f, 0.6f, 0.3f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 15f, 1f}, true);
        drawOnGlThread();

        // From 4800000, frames every 40000 µs give 4800000, 4840000, 4880000, 4920000 and 4960000,
        // the five reports checked below.
        drawer.setDecoderPosition(4800000);
        waitFor("position", () -> drawer.getCurrentPositionUs() == 4800000);
        drawer.play();
        events.await("completed");
        // 25 frames a second
        assertEquals(4800000, (long) events.positions.get(0));
        assertEquals(4960000, (long) events.positions.get(events.positions.size() - 1));
        assertEquals(5, events.positions.size());
    }

    @Test
    public void playStaysWithinTheRange() throws Exception {
        drawer = PreviewSetup.open(PreviewSetup.clip(20, 0), events, 320, 240);
        // A range of 300000 to 600000 on the 20-frame clip.
        drawer.setDecoderRange(300000, 600000);
        // a position is kept within the range
        drawer.setDecoderPosition(900000);
        waitFor("position", () -> drawer.getCurrentPositionUs() == 600000);

        // from the end of the range play starts over at its start and ends at its end
        drawer.play();
        events.await("started");
        events.await("completed");
        // Play from the range end started over at 300000; the last frame is 550000, since 600000
        // is the range end itself, where the position then rests.
        assertEquals(300000, (long) events.positions.get(0));
        assertEquals(550000, (long) events.positions.get(events.positions.size() - 1));
        assertEquals(600000, drawer.getCurrentPositionUs());

        // a position inside the range plays on from there
        drawer.setDecoderPosition(450000);
        waitFor("position", () -> drawer.getCurrentPositionUs() == 450000);
        events.positions.clear();
        drawer.play();
        // Awaits resumed because started is already in the list from the first play and could not
        // show that this one began.
        events.await("resumed");
        // Waits for play to stop rather than for completed, which is already recorded from the
        // first run.
        waitFor("end", () -> !drawer.isPlaying());
        assertEquals(450000, (long) events.positions.get(0));
    }

    @Test
    public void rangeAndSeeksStayWithinTheClip() throws Exception {
        drawer = PreviewSetup.open(PreviewSetup.clip(20, 0), events, 320, 240);
        // -100 is held at 0 and 5000000 at the clip's 1000000.
        drawer.setDecoderRange(-100, 5000000);
        assertEquals(0, drawer.getDecoder().getRangeStart());
        assertEquals(1000000, drawer.getDecoder().getRangeEnd());
        // an end before the start closes the range at the end
        drawer.setDecoderStartTime(800000);
        drawer.setDecoderEndTime(200000);
        assertEquals(200000, drawer.getDecoder().getRangeStart());
        assertEquals(200000, drawer.getDecoder().getRangeEnd());

        // Though the range was just closed at 200000, the seek lands on the clip's end, 1000000,
        // so seekTo is held to the clip and not to the range.
        drawer.seekTo(5000000, true);
        waitFor("seek past the end", () -> drawer.getCurrentPositionUs() == 1000000);
    }

    @Test
    public void aTurnedVideoIsFittedUpright() throws Exception {
        MediaInfo info = PreviewSetup.clip(20, 90);
        drawer = PreviewSetup.open(info, events, 320, 240);
        // 320x240 turned a quarter is 240 wide and 320 high: fitted into 320x240 it is 180x240
        waitFor("viewport", () -> drawer.viewWidth == 180 && drawer.viewHeight == 240);
        // The draw viewport stays the full 320x240 while viewWidth and viewHeight hold the fitted
        // 180x240.
        assertEquals(320, drawer.getDrawViewport().width);
        assertEquals(240, drawer.getDrawViewport().height);
        drawOnGlThread();
        // Rotation 90 picks the very TEX_COORDS_90 array, checked by identity.
        assertSame(DrawConstants.TEX_COORDS_90, drawer.texCoords);

        // turning it back as VideoCropActivity.clickRotate does refits it on the next viewport
        info.rotation = 0;
        // After this and updateViewport, viewWidth back at 320 shows the unturned picture fills
        // the whole 320x240 view.
        drawer.setRotation(0);
        drawer.updateViewport(320, 240, 1f);
        waitFor("viewport", () -> drawer.viewWidth == 320 && drawer.viewHeight == 240);
        drawOnGlThread();
        assertSame(DrawConstants.TEX_COORDS_0, drawer.texCoords);
    }
}
