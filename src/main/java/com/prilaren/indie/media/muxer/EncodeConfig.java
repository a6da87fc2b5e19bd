package com.prilaren.indie.media.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.prilaren.indie.media.encode.AudioEncoder;
import com.prilaren.indie.media.encode.MediaEncoder;
import com.prilaren.indie.media.encode.VideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One export's output: an MP4 file muxed from a video encoder and, when there is sound, an audio
 * encoder. The muxer starts once every encoder it waits for has reported its output format;
 * samples that come before are held and written first.
 */
public class EncodeConfig {

    private static final String TAG = "EncodeConfig";

    private String outputPath;
    private MediaMuxer muxer;
    private VideoEncoder videoEncoder;
    private volatile AudioEncoder audioEncoder;

    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean waitForAudio;
    private boolean muxerStarted;
    private final List<HeldSample> heldSamples = new ArrayList<>();

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setEncoders(VideoEncoder videoEncoder, AudioEncoder audioEncoder) {
        this.videoEncoder = videoEncoder;
        this.audioEncoder = audioEncoder;
    }

    /**
     * For sound added after start (music on a video without its own); startAudio starts it. Its
     * track is waited for only if its format comes before the video's.
     */
    public void setAudioEncoder(AudioEncoder audioEncoder) {
        this.audioEncoder = audioEncoder;
    }

    public AudioEncoder getAudioEncoder() {
        return audioEncoder;
    }

    public VideoEncoder getEncoderContext() {
        return videoEncoder;
    }

    /**
     * Opens the output file and starts the encoders set so far. waitForAudio makes the muxer wait
     * for an audio track even while no audio encoder is set.
     */
    public void start(boolean waitForAudio) throws IOException {
        synchronized (this) {
            this.waitForAudio = waitForAudio;
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        videoEncoder.start();
        AudioEncoder audioEncoder = this.audioEncoder;
        if (audioEncoder != null) {
            audioEncoder.start();
        }
    }

    public void startAudio() {
        audioEncoder.start();
    }

    /**
     * Moves what the encoders have ready into the muxer without waiting.
     */
    public void drain() {
        VideoEncoder videoEncoder = this.videoEncoder;
        if (videoEncoder != null) {
            videoEncoder.drain(false);
        }
        AudioEncoder audioEncoder = this.audioEncoder;
        if (audioEncoder != null) {
            audioEncoder.drain(false);
        }
    }

    /**
     * finish ends the streams, waits for the encoders' last samples and completes the file,
     * starting the muxer with the tracks it has if it was still waiting. Without finish the
     * encoders are dropped as they are. Either way the encoders and the muxer are freed.
     */
    public void release(boolean finish) {
        VideoEncoder videoEncoder = this.videoEncoder;
        AudioEncoder audioEncoder = this.audioEncoder;
        if (finish) {
            try {
                if (videoEncoder != null) {
                    videoEncoder.signalEndOfStream();
                    videoEncoder.drain(true);
                }
                if (audioEncoder != null) {
                    audioEncoder.signalEndOfStream();
                    audioEncoder.drain(true);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "release: finishing the encoders failed", e);
            }
        }
        if (videoEncoder != null) {
            videoEncoder.releaseCodec();
        }
        if (audioEncoder != null) {
            audioEncoder.releaseCodec();
        }
        synchronized (this) {
            if (muxer == null) {
                return;
            }
            try {
                if (finish) {
                    startMuxer(true);
                }
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "release: the muxer did not stop", e);
            }
            muxer.release();
            muxer = null;
            heldSamples.clear();
        }
    }

    /**
     * Called by an encoder when its output format is known. A format after the muxer has started
     * cannot get a track, and that encoder's samples are dropped.
     */
    public synchronized void addTrack(MediaEncoder encoder, MediaFormat format) {
        boolean video = encoder == videoEncoder;
        if (muxer == null || muxerStarted || (video ? videoTrack : audioTrack) >= 0) {
            Log.w(TAG, "addTrack: no track for " + format);
            return;
        }
        int track = muxer.addTrack(format);
        if (video) {
            videoTrack = track;
        } else {
            audioTrack = track;
        }
        startMuxer(false);
    }

    public synchronized void writeSample(MediaEncoder encoder, ByteBuffer data, MediaCodec.BufferInfo info) {
        int track = encoder == videoEncoder ? videoTrack : audioTrack;
        if (muxer == null || track < 0) {
            return;
        }
        if (muxerStarted) {
            muxer.writeSampleData(track, data, info);
        } else {
            heldSamples.add(new HeldSample(track, data, info));
        }
    }

    /**
     * Starts once the video track and the awaited audio track are there; atEnd starts with
     * whatever tracks there are.
     */
    private void startMuxer(boolean atEnd) {
        if (muxerStarted) {
            return;
        }
        boolean ready = videoTrack >= 0 && (audioTrack >= 0 || (audioEncoder == null && !waitForAudio));
        if (!ready && !(atEnd && (videoTrack >= 0 || audioTrack >= 0))) {
            return;
        }
        muxer.start();
        muxerStarted = true;
        for (HeldSample sample : heldSamples) {
            muxer.writeSampleData(sample.track, sample.data, sample.info);
        }
        heldSamples.clear();
    }

    /**
     * A copy of one encoded sample; the codec reuses its buffer once it is released.
     */
    private static class HeldSample {
        final int track;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        HeldSample(int track, ByteBuffer source, MediaCodec.BufferInfo sourceInfo) {
            this.track = track;
            data = ByteBuffer.allocate(sourceInfo.size);
            ByteBuffer slice = source.duplicate();
            slice.limit(sourceInfo.offset + sourceInfo.size);
            slice.position(sourceInfo.offset);
            data.put(slice);
            data.flip();
            info.set(0, sourceInfo.size, sourceInfo.presentationTimeUs, sourceInfo.flags);
        }
    }
}
