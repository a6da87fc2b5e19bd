package com.prilaren.indie.media.encode;

import android.media.MediaCodec;

import com.prilaren.indie.media.muxer.EncodeConfig;

/**
 * What the export's two encoders share: a MediaCodec whose output drain() hands to the muxer of
 * their EncodeConfig. A codec reports its output format before its first sample, and the config
 * adds the track then.
 */
public abstract class MediaEncoder {

    // At the end the codec is polled this long at a time, and given up on after MAX_END_POLLS
    // empty polls (about a second) if it never reports its end of stream.
    private static final long END_POLL_US = 10000;
    private static final int MAX_END_POLLS = 100;

    protected final EncodeConfig config;
    protected MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    protected MediaEncoder(EncodeConfig config) {
        this.config = config;
    }

    public synchronized void start() {
        codec.start();
    }

    /**
     * Hands what the codec has ready to the muxer and returns. With endOfStream (after
     * signalEndOfStream) it waits for the codec's last sample.
     */
    public synchronized void drain(boolean endOfStream) {
        if (codec == null) return;
        int emptyPolls = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? END_POLL_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++emptyPolls >= MAX_END_POLLS) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                config.addTrack(this, codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec-specific data travels in the track format, not as a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    config.writeSample(this, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
                emptyPolls = 0;
            }
        }
    }

    public abstract void signalEndOfStream();

    /**
     * Stops and frees the codec; later calls do nothing.
     */
    public synchronized void releaseCodec() {
        if (codec == null) return;
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            // configured but never started
        }
        codec.release();
        codec = null;
    }
}
