/*
 * Decodes one track of a media file with MediaExtractor and MediaCodec, sending output to a
 * Surface built on a SurfaceTexture. The constructor selects the first track whose MIME type
 * starts with "video" or "audio" and, for video, builds a list of sync-sample times. start must be
 * called next to create the codec; the caller then calls decodeNextFrame repeatedly, and each call
 * feeds at most one sample and takes one output buffer. Each frame updates currentTimeUs and the
 * sync interval [rangeStartUs, rangeEndUs) around it, and the FrameHandler, if set, decides
 * whether the frame is rendered. seekTo and seekAndFlush move the extractor and flush the codec;
 * release frees everything.
 */
package com.prilaren.indie.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import com.prilaren.indie.media.MediaType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoDecoder {

    protected MediaExtractor extractor;
    protected MediaCodec codec;
    protected int trackIndex;
    protected MediaCodec.BufferInfo bufferInfo;

    private MediaType trackType;
    private MediaFormat format;
    private String path;

    /**
     * Set only after codec.start succeeds, so release calls stop only on a started codec.
     */
    private boolean started;
    /**
     * outputEos is set when the end-of-stream buffer comes out; inputEos is set once end of stream
     * has been queued, after which no more input is fed. Both seek methods clear them.
     */
    private boolean outputEos;
    private boolean inputEos;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private FrameHandler frameHandler;
    private long currentTimeUs;
    private long durationUs;
    /**
     * Filled by collectSyncTimes in increasing probe order with duplicates skipped and durationUs
     * as the last entry; updateSyncRange's binary search relies on this ascending order.
     */
    private List<Long> syncTimes = new ArrayList<>();
    private long firstSyncUs;
    /**
     * The interval between neighbouring sync times that contains currentTimeUs; it starts as the
     * first interval.
     */
    private long rangeStartUs;
    private long rangeEndUs;

    /**
     * fineStep sets the probe spacing used for the sync list. When no matching track exists, the
     * extractor is released before the exception is thrown.
     */
    public VideoDecoder(MediaType type, String path, boolean fineStep) throws Exception {
        trackType = type;
        this.path = path;
        extractor = new MediaExtractor();
        extractor.setDataSource(path);

        trackIndex = findTrack(type, extractor);
        if (trackIndex < 0) {
            extractor.release();
            extractor = null;
            throw new Exception("No track found for "
                    + (type == MediaType.VIDEO ? "video" : "audio"));
        }
        extractor.selectTrack(trackIndex);

        format = extractor.getTrackFormat(trackIndex);

        if (type == MediaType.VIDEO) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
            collectSyncTimes(fineStep);
        }

        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * textureId must be a GL texture name; decoded frames rendered through releaseOutputBuffer
     * reach that texture, and the listener fires when each one is available. The method returns
     * only after a fixed 200 ms pause; an interrupt cuts the pause short and is only logged.
     */
    public void start(int textureId, SurfaceTexture.OnFrameAvailableListener listener)
            throws IOException {
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(listener);

        surface = new Surface(surfaceTexture);

        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, surface, null, 0);
        codec.start();
        started = true;

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching track index in extractor order, or -1.
     */
    private int findTrack(MediaType type, MediaExtractor extractor) {
        String name = type == MediaType.VIDEO ? "video" : "audio";
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Probes every 1 s when fineStep is set, otherwise every 100 s. Example: a 10 s video with
     * sync samples every 2 s probed finely yields 0, 2, 4, 6, 8, then durationUs is appended,
     * giving [0, 2, 4, 6, 8, 10] s; the coarse step probes only 0, giving [0, 10] s. A final
     * sample time of -1 is replaced by durationUs instead of being kept.
     */
    private void collectSyncTimes(boolean fineStep) {
        final long step = fineStep ? 1000000L : 100000000L;
        for (long time = 0; time < durationUs; time += step) {
            extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            final long syncTime = extractor.getSampleTime();
            if (!syncTimes.contains(syncTime)) {
                syncTimes.add(syncTime);
            }
        }
        if (!syncTimes.isEmpty()) {
            if (syncTimes.get(syncTimes.size() - 1) < 0) {
                syncTimes.set(syncTimes.size() - 1, durationUs);
            } else {
                syncTimes.add(durationUs);
            }
            firstSyncUs = syncTimes.get(0);
            rangeStartUs = syncTimes.get(0);
            rangeEndUs = syncTimes.size() > 1 ? syncTimes.get(1) : syncTimes.get(0);
        }
    }

    /**
     * 读一帧
     *
     * @return 暂无输出时返回 false
     */
    public boolean decodeNextFrame() throws Exception {
        // Before start or after release the call does nothing and reports true.
        if (codec == null) {
            return true;
        }

        // Waits at most 1 ms for an input slot; a negative sample size means the track is
        // exhausted, so end of stream is queued once.
        int inputBufIndex = inputEos ? -1 : codec.dequeueInputBuffer(1000);
        if (inputBufIndex > -1) {
            ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufIndex];
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            if (sampleSize < 0) {
                codec.queueInputBuffer(inputBufIndex, 0, 0, 0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEos = true;
            } else {
                extractor.getSampleTrackIndex();
                long presentationTimeUs = extractor.getSampleTime();
                codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                extractor.advance();
            }
        }

        int outputBufIndex;
        // Waits up to 3 ms per attempt. No output yet returns false, so the caller should simply
        // call again; buffer and format changes are skipped, and the loop continues.
        while (true) {
            outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 3000);
            if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not important for us, since we're using Surface
                continue;
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                continue;
            }
            break;
        }
        if (outputBufIndex < 0) {
            throw new RuntimeException("unexpected result from dequeueOutputBuffer: "
                    + outputBufIndex);
        }

        // The end-of-stream buffer moves the time to durationUs and is released without rendering.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputEos = true;
            currentTimeUs = durationUs;
            codec.releaseOutputBuffer(outputBufIndex, false);
            return true;
        }
        currentTimeUs = bufferInfo.presentationTimeUs;

        try {
            // Errors in the range update are only logged, so the frame is still delivered.
            updateSyncRange();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a handler every frame is released unrendered, so nothing reaches the
        // SurfaceTexture.
        boolean doRender = false;
        if (frameHandler != null) {
            ByteBuffer buffer = codec.getOutputBuffers()[outputBufIndex];
            doRender = frameHandler.onFrame(this, buffer, bufferInfo);
        }
        codec.releaseOutputBuffer(outputBufIndex, doRender);

        return true;
    }

    /**
     * Returns at once while the time stays inside the current interval. Example with syncTimes [0,
     * 2, 4, 6, 8, 10] s and time 5 s: mid = 3 (6 s); 5 < 6 and entry 2 (4 s) is not above 5, so
     * the range becomes [4, 6) s. At 9 s: mid 3 (6 s) moves low to 3, then mid 4 (8 s) with entry
     * 5 (10 s) above 9 gives [8, 10) s.
     */
    private void updateSyncRange() {
        if (currentTimeUs >= rangeStartUs && currentTimeUs < rangeEndUs) {
            return;
        }
        if (syncTimes == null || syncTimes.size() == 0) {
            return;
        }

        int high = syncTimes.size();
        // At or past the duration the last interval, from the second-to-last entry to durationUs,
        // is used.
        if (currentTimeUs >= durationUs) {
            rangeStartUs = syncTimes.get(high - 2);
            rangeEndUs = durationUs;
            return;
        }
        int low = 0;

        // binary search for the sync interval containing the current time
        int mid = 0;
        while (true) {
            if (high - low <= 1) {
                mid = low;
                break;
            } else {
                mid = (high + low) / 2;
            }
            Long midTime = syncTimes.get(mid);
            if (currentTimeUs == midTime) {
                high = mid + 1;
                break;
            } else if (currentTimeUs < midTime) {
                if (syncTimes.get(mid - 1) > currentTimeUs) {
                    high = mid;
                } else {
                    high = mid;
                    mid = mid - 1;
                    break;
                }
            } else {
                if (currentTimeUs < syncTimes.get(mid + 1)) {
                    high = mid + 1;
                    break;
                } else {
                    low = mid;
                }
            }
        }

        rangeStartUs = syncTimes.get(mid);
        rangeEndUs = syncTimes.get(high);
    }

    /**
     * Does nothing before start. The extractor lands on the sync sample at or before timeUs, but
     * currentTimeUs is set to the requested time.
     */
    public void seekTo(long timeUs) {
        if (codec == null) {
            return;
        }

        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentTimeUs = timeUs;
        outputEos = false;
        inputEos = false;
    }

    /**
     * Unlike seekTo, it works without a codec, catches extractor state errors, is synchronized,
     * and leaves currentTimeUs unchanged.
     */
    public synchronized void seekAndFlush(long timeUs) {
        if (extractor != null) {
            try {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outputEos = false;
        inputEos = false;
    }

    /**
     * The codec is released in finally even when stop throws. After release, decodeNextFrame
     * returns true and seekTo does nothing, while the size and duration getters still read the
     * kept format.
     */
    public void release() {
        if (codec != null) {
            try {
                if (started) {
                    codec.stop();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                codec.release();
            }
            codec = null;
            started = false;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        System.gc();
    }

    public void setFrameHandler(FrameHandler handler) {
        frameHandler = handler;
    }

    public boolean isEndOfStream() {
        return outputEos;
    }

    public long getPresentationTime() {
        return currentTimeUs;
    }

    /**
     * The texture the frames go to once started, else null.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Read from the track format, so it is available before start.
     */
    public int getWidth() {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public int getHeight() {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    /**
     * Read from the format each time; unlike the durationUs field, which is filled only for video,
     * this also works for an audio track.
     */
    public long getDurationUs() {
        return format.getLong(MediaFormat.KEY_DURATION);
    }

    /**
     * "bitrate" is the key MediaFormat.KEY_BIT_RATE uses; -1 when the container does not provide
     * it.
     */
    public int getBitrate() {
        try {
            return format.containsKey("bitrate") ? format.getInteger("bitrate") : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Average over the whole file, so every track and the container overhead are included.
     * Example: 5,000,000 bytes over 10,000,000 us is 40,000,000 bits / 10,000 ms = 4,000 bits per
     * ms, times 1000 gives 4,000,000. A duration under 1 ms divides by zero, which is caught, and
     * -1 is returned.
     */
    public int getFileBitrate() {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        try {
            long bitrate = file.length() * 8L / (getDurationUs() / 1000);
            return (int) (bitrate * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Scans every track, not just the selected one; false after release.
     */
    public boolean hasAudioTrack() {
        if (extractor == null) {
            return false;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true renders the frame to the surface; false drops it.
     */
    public interface FrameHandler {

        boolean onFrame(VideoDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo info);
    }
}
