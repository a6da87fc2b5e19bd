package com.prilaren.indie.media.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.prilaren.indie.media.muxer.EncodeConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The export's AAC encoder. It takes 16-bit stereo PCM at 44.1 kHz (what the decoder hands on and
 * the mixer makes) through writeData, and drains into the muxer of its EncodeConfig.
 */
public class AudioEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_FRAME = 2 * CHANNELS;
    private static final int BIT_RATE = 128000;
    private static final long INPUT_WAIT_US = 10000;

    private long lastTimeUs;

    public AudioEncoder(EncodeConfig config) throws IOException {
        super(config);
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            releaseCodec();
            throw e;
        }
    }

    /**
     * Queues size bytes of data, which start at timeUs (microseconds), over as many input buffers
     * as they need; each later piece is stamped by its offset, e.g. 4096 bytes on is 1024 frames,
     * 23219 µs. Then drains. Does nothing once the codec is released, and stops early when the
     * writing thread is interrupted (a codec whose wait for a buffer is interruptible would
     * otherwise answer "none" for ever).
     */
    public synchronized void writeData(byte[] data, int size, long timeUs) {
        int offset = 0;
        while (codec != null && offset < size && !Thread.currentThread().isInterrupted()) {
            int index = codec.dequeueInputBuffer(INPUT_WAIT_US);
            if (index < 0) {
                // Input buffers come back as output is taken.
                drain(false);
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int length = Math.min(size - offset, input.remaining());
            input.put(data, offset, length);
            lastTimeUs = timeUs + (long) (offset / BYTES_PER_FRAME) * 1000000L / SAMPLE_RATE;
            codec.queueInputBuffer(index, 0, length, lastTimeUs, 0);
            offset += length;
        }
        drain(false);
    }

    @Override
    public synchronized void signalEndOfStream() {
        if (codec == null) return;
        int index;
        while ((index = codec.dequeueInputBuffer(INPUT_WAIT_US)) < 0) {
            drain(false);
        }
        codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
}
