/*
 * Runs VideoDecoder2 over a clip served by FakeMediaExtractor and RenderingMediaCodec and checks
 * what an export pass gets through its DecodeListener. setUp registers the clip and starts the
 * decoder on a HandlerThread; the test sets a range, start time and volume, seeks, waits for
 * onDecodeComplete, then compares the recorded frame times, sound times and PCM with numbers
 * worked out from the clip.
 */
package com.prilaren.indie.media.decoder;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RenderingMediaCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the export gets from the decoder: frames and sound of the range only, timed from the start
 * time at the start of the range, the sound as 44.1 kHz stereo PCM at the volume set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class VideoDecoder2Test {
    private static final String CLIP = "/sdcard/DCIM/clip.mp4";

    // Synchronized because the listener fills these from threads other than the test's, which
    // reads them after the latch.
    private final List<Long> frameTimes = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> soundTimes = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> sound = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch complete = new CountDownLatch(1);
    private HandlerThread glThread;
    private VideoDecoder2 decoder;

    @Before
    public void setUp() throws Exception {
        // 1 s at 20 fps; the sound holds the level 1000 on both sides
        FakeMediaExtractor.addClip(CLIP, 320, 240, 20, 50000, 5, true);
        decoder = new VideoDecoder2(CLIP);
        decoder.setDecodeListener(new Recorder());
        glThread = new HandlerThread("gl");
        glThread.start();
        CountDownLatch started = new CountDownLatch(1);
        // An exception in start is rethrown on the gl thread, so started never counts down and the
        // await below fails after 5 s.
        new Handler(glThread.getLooper()).post(() -> {
            try {
                decoder.start(1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            started.countDown();
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        decoder.release();
        glThread.quitSafely();
    }

    @Test
    public void exportPassCoversTheRangeTimedFromTheStartTime() throws Exception {
        decoder.setRange(200000, 700000);
        decoder.setStartTime(0);
        decoder.setVolume(0.5f);
        decoder.seekTo(-1f, -1L, false, true);
        assertTrue(complete.await(10, TimeUnit.SECONDS));

        List<Long> expected = new ArrayList<>();
        // The range is 500000 µs, so ten frames of 50000 µs, clip times 200000 to 650000, shifted
        // to start at 0.
        for (long time = 0; time < 500000; time += 50000) {
            expected.add(time);
        }
        assertEquals(expected, frameTimes);

        assertEquals(0, (long) soundTimes.get(0));
        // 88200 is 0.5 s * 44100 frames * 2 channels * 2 bytes; 4 bytes of slack is one stereo
        // frame.
        int bytes = 0;
        for (byte[] pcm : sound) {
            bytes += pcm.length;
        }
        // half a second of 16-bit stereo at 44.1 kHz, give or take a frame
        assertTrue("bytes " + bytes, Math.abs(bytes - 88200) <= 4);
        byte[] first = sound.get(0);
        // Rebuilds the first little-endian sample: the low byte is masked, the high byte keeps its
        // sign; level 1000 at volume 0.5 gives 500, on the left here and the right below.
        assertEquals(500, (short) ((first[0] & 0xff) | (first[1] << 8)));
        assertEquals(500, (short) ((first[2] & 0xff) | (first[3] << 8)));
        // After the pass the position stands at the end of the range.
        assertEquals(700000, decoder.getPosition());
    }

    // Records only frame times, sound chunks and completion; the other callbacks are left empty.
    private class Recorder implements VideoDecoder2.DecodeListener {
        @Override
        public void onInputReady() {
        }

        @Override
        public void onDecoderStarted() {
        }

        @Override
        public void onProgress(long positionUs, long durationUs, long startUs, long endUs) {
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture, long timeUs) {
            frameTimes.add(timeUs);
        }

        @Override
        public void onBufferReceived(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        }

        @Override
        public void onEncodedData(byte[] pcm, long timeUs) {
            soundTimes.add(timeUs);
            sound.add(pcm);
        }

        @Override
        public void onDecodeComplete() {
            complete.countDown();
        }

        @Override
        public void onDecoderStopped() {
        }
    }
}
