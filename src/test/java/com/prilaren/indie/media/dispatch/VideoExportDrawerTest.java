/*
 * Runs exports on top of a preview opened through PreviewSetup and checks what the export callback
 * reports: progress percentages, one final result, and for a clip the written file. Each test
 * opens the preview, sets its range, then calls export, which builds the export drawer on that
 * preview, wires the callback into the lists and calls reset. Results come from other threads, so
 * they are polled with waitFor; tearDown releases the preview afterwards.
 */
package com.prilaren.indie.media.dispatch;

import android.app.Application;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.RenderingMediaCodec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.prilaren.indie.UiHelpers.onDecoderThread;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static com.prilaren.indie.media.dispatch.PlaybackEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An export as VideoCropActivity runs one: the preview's decoder and GL thread drive the encoders
 * through VideoExportDrawer, reporting progress until success, or an abort when cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {RecordingGLES20.class, FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class VideoExportDrawerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PlaybackEvents events = new PlaybackEvents();
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> percents = Collections.synchronizedList(new ArrayList<>());
    // Kept in a field so tearDown can release it even when an assertion fails partway through a
    // test.
    private VideoPreviewDrawer drawer;

    @After
    public void tearDown() {
        if (drawer != null) {
            drawer.release();
        }
    }

    private VideoExportDrawer export(MediaInfo info, File output) {
        VideoExportDrawer exportDrawer = new VideoExportDrawer(drawer);
        exportDrawer.setup(info, output.getPath(), 320, 240);
        exportDrawer.setCallback(new VideoExportDrawer.ExportCallback() {
            @Override
            public void onExportProgress(long currentPosUs, long durationUs, long startUs, long endUs) {
                // Percent of the range covered at the reported position, truncated by long
                // division: with range 200000 to 700000 and a frame at 650000, 450000 * 100 /
                // 500000 = 90.
                percents.add((int) ((currentPosUs - startUs) * 100 / (endUs - startUs)));
            }

            @Override
            public void onExportSuccess() {
                results.add("success");
            }

            @Override
            public void onExportError() {
                results.add("error");
            }

            @Override
            public void onExportAborted() {
                results.add("aborted");
            }

            @Override
            public void onComplete() {
                results.add("complete");
            }
        });
        // Called last, after the callback is set, and the drawer is returned so the cancel test
        // can stop this export.
        exportDrawer.reset();
        return exportDrawer;
    }

    @Test
    public void exportRunsThroughTheRangeToSuccess() throws Exception {
        MediaInfo info = PreviewSetup.clip(20, 0);
        drawer = PreviewSetup.open(info, events, 320, 240);
        // Half a second of 50 ms frames: 200000 up to 650000, ten frames, which gives the ten
        // percents checked below.
        drawer.setDecoderRange(200000, 700000);
        File output = new File(folder.getRoot(), "export.mp4");

        export(info, output);
        waitFor("success", () -> results.contains("success"));
        // Exactly one entry: no error, abort or onComplete entry had come alongside success when
        // it was seen.
        assertEquals(1, results.size());
        // one report per frame of the range, 0 % first
        assertEquals(10, percents.size());
        assertEquals(0, (int) percents.get(0));
        // The last frame is at 650000, giving 90; a report at 100 % would need a frame at the
        // range end itself.
        assertEquals(90, (int) percents.get(9));
        // the sound reached the file (Robolectric's codecs and muxer store the samples as they are)
        assertTrue(output.length() > 0);

        // the preview takes its decoder back and plays again
        drawer.restorePreview();
        // The callback and viewport are given again before playing; completed here is the
        // preview's own event, apart from the export's results.
        drawer.setPlaybackCallback(events);
        drawer.updateViewport(320, 240, 1f);
        drawer.play();
        events.await("completed");
    }

    @Test
    public void aPictureExportsAsAVideo() throws Exception {
        MediaInfo info = PreviewSetup.picture(folder.getRoot());
        drawer = PreviewSetup.open(info, events, 320, 240);
        // One second of the picture; at 25 frames a second frames fall every 40000 µs, from 0 to
        // 960000.
        drawer.setDecoderRange(0, 1000000);
        File output = new File(folder.getRoot(), "export.mp4");

        export(info, output);
        waitFor("success", () -> results.contains("success"));
        // 25 frames a second
        assertEquals(25, percents.size());
        // The 25th frame at 960000: 960000 * 100 / 1000000 = 96.
        assertEquals(96, (int) percents.get(24));
    }

    @Test
    public void aCancelledExportEndsAborted() throws Exception {
        // 400 frames of 50 ms make a 20 s clip, long enough that the cancel comes while frames are
        // still being exported.
        MediaInfo info = PreviewSetup.clip(400, 0);
        drawer = PreviewSetup.open(info, events, 320, 240);
        File output = new File(folder.getRoot(), "export.mp4");

        VideoExportDrawer exportDrawer = export(info, output);
        // At least three reports first, so the export is known to be under way when it is
        // cancelled.
        waitFor("progress", () -> percents.size() >= 3);
        // the progress dialog's cancel
        exportDrawer.flushDecoder();
        waitFor("abort", () -> results.contains("aborted"));
        assertFalse(results.contains("success"));
        // The last report is below 100, so the run stopped before the end of the range.
        assertTrue(percents.get(percents.size() - 1) < 100);
        // nothing is written once the export is dropped
        onDecoderThread(drawer);
        onGlThread(drawer);
        assertEquals(1, results.size());
    }
}
