package com.prilaren.indie.media.encoder;

import com.prilaren.indie.media.egl.EglCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The camera recorder as EffectRenderer drives it: start reports through its callback, frames add
 * to the duration, the microphone is recorded alongside, and stop completes the file off the
 * calling thread, then calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsFramesUntilStopped() throws Exception {
        File output = new File(folder.getRoot(), "record.mp4");
        EglCore eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        VideoEncoder encoder = new VideoEncoder();
        boolean[] started = new boolean[1];

        encoder.start(720, 1280, output.getPath(), eglCore, () -> started[0] = true);
        assertTrue(started[0]);
        assertTrue(output.exists());

        encoder.encodeFrame(1);
        Thread.sleep(20);
        encoder.encodeFrame(1);
        assertTrue(encoder.getDuration() >= 20000);

        CountDownLatch finished = new CountDownLatch(1);
        encoder.stop(finished::countDown);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // the camera stays closed here, so what the file holds is the microphone's sound
        assertTrue(output.length() > 0);

        // after stop, frames go nowhere until the next start
        encoder.encodeFrame(1);
        encoder.release();
        eglCore.release();
    }
}
