package com.prilaren.indie.jni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The music panel's cropper over native-lib: a PCM WAV gives its duration in seconds and a wave of
 * the asked number of values. Run in Robolectric's sandbox like the other tests that load
 * native-lib: a JVM lets only one class loader load a native library.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCropperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wavGivesDurationAndWaveform() throws Exception {
        // mono 8 kHz: a loud second, then a quiet one
        short[] loud = WavFiles.level(8000, -10000);
        short[] quiet = WavFiles.level(8000, 1000);
        File wav = WavFiles.write(folder.newFile("music.wav"), 8000, 1, WavFiles.concat(loud, quiet));

        AudioCropper cropper = new AudioCropper(wav.getPath());
        assertFalse(cropper.isDestroy());
        assertEquals(2.0, cropper.getDuration(), 1e-9);
        // as MusicPanel asks: from 0 over the whole duration, one value per wave line
        assertArrayEquals(new short[]{10000, 10000, 1000, 1000}, cropper.getPCMArray(0, 2000000L, 4));
        assertArrayEquals(new short[]{1000, 1000}, cropper.getPCMArray(1000000, 1000000L, 2));

        cropper.destroy();
        assertTrue(cropper.isDestroy());
        assertNull(cropper.getPCMArray(0, 2000000L, 4));
    }
}
