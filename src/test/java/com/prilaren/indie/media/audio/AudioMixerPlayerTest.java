/*
 * Checks that AudioMixerPlayer writes the right part of a WAV file to its AudioTrack: the test
 * loads two seconds at two levels, plays from one second and waits for the first buffer
 * ShadowAudioTrack reports to its listener, which must hold only the second level.
 */
package com.prilaren.indie.media.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.prilaren.indie.jni.WavFiles;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The music panel's player: a loaded WAV is mixed by native-lib on the player's worker and
 * written to its AudioTrack from the position playFrom gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMixerPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One instance kept in a field so tearDown removes the same listener the test added.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = this::onWritten;
    private byte[] firstWrite;
    private AudioMixerPlayer player;

    @After
    public void tearDown() {
        // Removed here rather than in the test so it goes even when an assertion fails.
        ShadowAudioTrack.removeAudioDataListener(listener);
        if (player != null) {
            player.release();
        }
    }

    @Test
    public void playsTheLoadedFileThroughTheTrack() throws Exception {
        // two seconds of stereo 44.1 kHz: 1000/2000, then 3000/4000
        File wav = WavFiles.write(folder.newFile("music.wav"), 44100, 2,
                WavFiles.concat(WavFiles.level(44100, 1000, 2000), WavFiles.level(44100, 3000, 4000)));
        ShadowAudioTrack.addAudioDataListener(listener);
        player = new AudioMixerPlayer();
        player.load(wav.getPath(), 0, 2000000);

        // One second in is the first frame of the 3000/4000 half, so no 1000/2000 frame should
        // appear in the first write.
        player.playFrom(1000000);
        assertTrue(player.isPlaying());
        byte[] pcm = awaitFirstWrite();
        assertArrayEquals(new int[]{3000, 4000}, WavFiles.frame(pcm, 0));
        assertArrayEquals(new int[]{3000, 4000}, WavFiles.frame(pcm, 1023));

        player.stop();
        assertFalse(player.isPlaying());
    }

    /**
     * Called as the track is written; keeps its own copy of the first write only and wakes
     * awaitFirstWrite.
     */
    private synchronized void onWritten(AudioTrack track, byte[] data, AudioFormat format) {
        if (firstWrite == null) {
            firstWrite = data.clone();
            notifyAll();
        }
    }

    private synchronized byte[] awaitFirstWrite() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // wait releases the monitor so onWritten can enter; the loop rechecks after each 100 ms
        // wake-up and gives up after 5 s.
        while (firstWrite == null && System.currentTimeMillis() < end) {
            wait(100);
        }
        assertNotNull("nothing written to the track", firstWrite);
        return firstWrite;
    }
}
