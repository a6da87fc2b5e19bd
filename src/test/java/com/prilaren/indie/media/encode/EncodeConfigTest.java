package com.prilaren.indie.media.encode;

import com.prilaren.indie.media.muxer.EncodeConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The export's encoders and muxer under Robolectric, whose codecs hand their input straight back
 * as output and whose muxer writes the samples to the output path: so the file holds exactly the
 * samples that reached the muxer. (A surface-fed video codec gets no frames here; it still reports
 * its format, which opens its track.)
 */
@RunWith(RobolectricTestRunner.class)
public class EncodeConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoSizeIsRoundedDownToWholeBlocks() throws Exception {
        VideoEncoder encoder = new VideoEncoder(1080, 1446, 25, 4000000, new EncodeConfig());
        assertEquals(1072, encoder.width);
        assertEquals(1440, encoder.height);
        encoder.releaseCodec();
    }

    @Test
    public void soundEncodedBeforeTheMuxerStartsIsHeldAndWritten() throws Exception {
        File output = new File(folder.getRoot(), "export.mp4");
        EncodeConfig config = new EncodeConfig();
        config.setOutputPath(output.getPath());
        VideoEncoder videoEncoder = new VideoEncoder(720, 1280, 25, 4000000, config);
        AudioEncoder audioEncoder = new AudioEncoder(config);
        config.setEncoders(videoEncoder, audioEncoder);
        config.start(false);
        assertSame(videoEncoder, config.getEncoderContext());

        // the audio track is ready first: its samples wait for the video track
        audioEncoder.writeData(new byte[4096], 4096, 0);
        config.drain();
        audioEncoder.writeData(new byte[1000], 1000, 23219);
        config.release(true);

        assertEquals(5096, output.length());
    }

    @Test
    public void musicAddedAfterTheStartIsWaitedFor() throws Exception {
        // VideoExportDrawer.mixMusic on a video without sound
        File output = new File(folder.getRoot(), "export.mp4");
        EncodeConfig config = new EncodeConfig();
        config.setOutputPath(output.getPath());
        config.setEncoders(new VideoEncoder(720, 1280, 25, 4000000, config), null);
        config.start(false);
        config.setAudioEncoder(new AudioEncoder(config));
        config.startAudio();
        assertNotNull(config.getAudioEncoder());

        config.drain();
        config.getAudioEncoder().writeData(new byte[2048], 2048, 0);
        config.release(true);

        assertEquals(2048, output.length());
    }

    @Test
    public void withoutFinishingNothingMoreIsWritten() throws Exception {
        File output = new File(folder.getRoot(), "export.mp4");
        EncodeConfig config = new EncodeConfig();
        config.setOutputPath(output.getPath());
        AudioEncoder audioEncoder = new AudioEncoder(config);
        config.setEncoders(new VideoEncoder(720, 1280, 25, 4000000, config), audioEncoder);
        config.start(false);

        audioEncoder.writeData(new byte[4096], 4096, 0);
        config.release(false);

        // the muxer never started: the held sound is dropped
        assertEquals(0, output.length());
        // a released encoder takes no more data
        audioEncoder.writeData(new byte[4096], 4096, 0);
    }
}
