package com.prilaren.indie.jni;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * AudioMixer over native-lib: sounds placed by time (microseconds on the Java side), each at its
 * volume, read back as 44.1 kHz 16-bit stereo frames of 4096 bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioMixer mixer;
    private File stereo;
    private File mono;

    @Before
    public void setUp() throws Exception {
        // one second each: stereo 8000/4000 at 44.1 kHz, mono 6000 at 22.05 kHz
        stereo = WavFiles.write(folder.newFile("stereo.wav"), 44100, 2, WavFiles.level(44100, 8000, 4000));
        mono = WavFiles.write(folder.newFile("mono.wav"), 22050, 1, WavFiles.level(22050, 6000));
        mixer = new AudioMixer();
    }

    @After
    public void tearDown() {
        mixer.destroy();
    }

    @Test
    public void mixesTwoSoundsAtTheirVolumesAndTimes() {
        assertEquals(1, mixer.addSound(new SoundInfo(1, stereo.getPath(), 0, 0, 0.5f, 1f, false, false, 1000000)));
        // the mono sound plays from 0.5 s to 0.75 s, at full volume, on both sides
        assertEquals(2, mixer.addSound(new SoundInfo(2, mono.getPath(), 0, 500000, 1f, 1f, false, false, 250000)));
        assertEquals(2, mixer.getAudioCount());
        mixer.prepare(0);

        assertFrames(mixer.readNextFrame(0), 4000, 2000);
        assertFrames(mixer.readNextFrame(600000), 4000 + 6000, 2000 + 6000);
        assertFrames(mixer.readNextFrame(800000), 4000, 2000);
        assertFrames(mixer.readNextFrame(2000000), 0, 0);

        // a destroyed mixer takes no more sounds
        mixer.destroy();
        assertEquals(-1, mixer.addSound(new SoundInfo(3, stereo.getPath(), 0, 0, 1f, 1f, false, false, 1000000)));
    }

    private static void assertFrames(byte[] pcm, int left, int right) {
        assertEquals(4096, pcm.length);
        for (int i = 0; i < 1024; i++) {
            assertArrayEquals("frame " + i, new int[]{left, right}, WavFiles.frame(pcm, i));
        }
    }
}
