package com.prilaren.indie.media.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.prilaren.indie.jni.AudioMixer;
import com.prilaren.indie.jni.SoundInfo;
import com.prilaren.indie.media.MediaType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Decodes a video file for the preview and the export, within a range of the clip: the picture
 * into a SurfaceTexture on the texture it is started with, the sound as 44.1 kHz 16-bit stereo PCM
 * (with the export's music mixed in). Decoding runs on the decoder's own thread, one pass at a
 * time: a pass shows one frame (a seek) or plays on to the end of the range, paced to the clock at
 * a positive speed and as fast as the frames are taken otherwise (the export). Frames, the end of a
 * pass and a stop are reported on the thread that started the decoder (the GL thread, which owns
 * the texture); the rest on the decoder's thread. Times are in microseconds; the times handed on
 * with frames and sound count from the start time at the start of the range. A still picture can
 * stand in for the file: it is shown as a silent video of a given length at 25 frames a second.
 */
public class VideoDecoder2 implements VideoDecoder.FrameHandler, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoDecoder2";

    private static final int OUT_RATE = 44100;
    private static final int OUT_CHANNELS = 2;
    private static final int MIX_FRAMES = 1024;
    /**
     * How long a rendered frame may take to reach the texture, and a handed-on frame to be taken.
     */
    private static final long FRAME_WAIT_MS = 500;
    private static final long TAKE_WAIT_MS = 2000;
    private static final long PICTURE_FRAME_US = 40000;

    /**
     * Token of the seeks waiting on the decoder thread.
     */
    private static final Object SEEKS = new Object();

    private static final int IDLE = 0;
    private static final int SEEKING = 1;
    private static final int PLAYING = 2;

    private final String path;
    private final VideoDecoder videoDecoder;

    private final Bitmap picture;
    private final long pictureDurationUs;
    private final MediaCodec.BufferInfo pictureInfo = new MediaCodec.BufferInfo();
    private SurfaceTexture pictureTexture;
    private Surface pictureSurface;
    private boolean pictureDrawn;
    private boolean pictureEnded;
    private long pictureTimeUs;

    private MediaExtractor audioExtractor;
    private MediaCodec audioCodec;
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
    private int audioRate;
    private int audioChannels;
    private boolean audioInputDone;
    private boolean audioOutputDone;
    /**
     * Clip time up to which sound has been handed on in this pass.
     */
    private long audioTimeUs;

    private HandlerThread thread;
    private Handler handler;
    private Handler callbackHandler;
    private volatile DecodeListener listener;

    private final Object frameLock = new Object();
    private boolean frameArrived;

    private volatile float volume = 1f;
    private volatile AudioMixer musicMixer;
    private final List<AudioMixer> oldMixers = new ArrayList<>();
    private volatile long rangeStartUs;
    private volatile long rangeEndUs;
    private volatile int startTimeUs;
    private volatile long positionUs;
    private volatile boolean released;

    // the current pass, on the decoder thread
    private volatile int mode = IDLE;
    private long targetUs;
    private boolean accurate;
    private float speed;
    private long clockStartMs;
    private long clockStartUs;
    private boolean frameRendered;
    private boolean pastEnd;
    private long frameUs;
    private boolean stepPending;

    public VideoDecoder2(String path) throws Exception {
        this.path = path;
        videoDecoder = new VideoDecoder(MediaType.VIDEO, path, false);
        videoDecoder.setFrameHandler(this);
        picture = null;
        pictureDurationUs = 0;
        rangeEndUs = videoDecoder.getDurationUs();
        try {
            openSound();
        } catch (Exception e) {
            videoDecoder.release();
            throw e;
        }
    }

    /**
     * A still picture shown as a silent video of durationUs.
     */
    public VideoDecoder2(Bitmap picture, long durationUs) {
        path = null;
        videoDecoder = null;
        this.picture = picture;
        pictureDurationUs = durationUs;
        rangeEndUs = durationUs;
    }

    /**
     * The first sound track, if any, with its decoder ready to start.
     */
    private void openSound() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio")) {
                    extractor.selectTrack(i);
                    audioRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    audioCodec = MediaCodec.createDecoderByType(mime);
                    audioCodec.configure(format, null, null, 0);
                    audioExtractor = extractor;
                    return;
                }
            }
        } catch (Exception e) {
            if (audioCodec != null) {
                audioCodec.release();
                audioCodec = null;
            }
            extractor.release();
            throw e;
        }
        extractor.release();
    }

    /**
     * Starts the codecs, the picture going to a SurfaceTexture on textureId. Call it on a thread
     * with a Looper and the GL context current: frames are reported back on it.
     */
    public void start(int textureId) throws Exception {
        callbackHandler = new Handler(Looper.myLooper());
        if (videoDecoder != null) {
            videoDecoder.start(textureId, this);
        } else {
            pictureTexture = new SurfaceTexture(textureId);
            pictureTexture.setOnFrameAvailableListener(this);
            pictureTexture.setDefaultBufferSize(picture.getWidth(), picture.getHeight());
            pictureSurface = new Surface(pictureTexture);
        }
        if (audioCodec != null) {
            audioCodec.start();
        }
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setDecodeListener(DecodeListener listener) {
        this.listener = listener;
    }

    /**
     * Scales the sound handed on, 1 as it is.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getWidth() {
        return videoDecoder != null ? videoDecoder.getWidth() : picture.getWidth();
    }

    public int getHeight() {
        return videoDecoder != null ? videoDecoder.getHeight() : picture.getHeight();
    }

    public long getDuration() {
        return videoDecoder != null ? videoDecoder.getDurationUs() : pictureDurationUs;
    }

    public boolean hasAudioTrack() {
        return audioCodec != null;
    }

    /**
     * The video track's bit rate, -1 when the file does not say.
     */
    public int getBitRate() {
        return videoDecoder != null ? videoDecoder.getBitrate() : -1;
    }

    /**
     * The file's average bit rate, or 4 bits per pixel per second when that is unknown.
     */
    public int getDefaultBitRate() {
        int bitRate = videoDecoder != null ? videoDecoder.getFileBitrate() : -1;
        return bitRate > 0 ? bitRate : getWidth() * getHeight() * 4;
    }

    /**
     * Mixes a music file into the sound handed on: from musicStartUs in the file, at videoStartUs
     * of the clip, for durationUs. A file the mixer cannot read is left out.
     */
    public void setMusicSource(String path, long musicStartUs, long videoStartUs, long durationUs, float volume) {
        AudioMixer mixer = new AudioMixer();
        if (mixer.addSound(new SoundInfo(1, path, musicStartUs, videoStartUs, volume, 1f, false, false, durationUs)) < 0) {
            Log.e(TAG, "setMusicSource: unsupported music " + path);
            mixer.destroy();
            return;
        }
        replaceMusic(mixer);
    }

    /**
     * Mixes no music in from now on.
     */
    public void clearMusicSource() {
        replaceMusic(null);
    }

    /**
     * The mixer replaced is freed on the decoder thread, after any read of it.
     */
    private void replaceMusic(AudioMixer mixer) {
        AudioMixer old = musicMixer;
        musicMixer = mixer;
        if (old == null) {
            return;
        }
        synchronized (oldMixers) {
            oldMixers.add(old);
        }
        Handler handler = this.handler;
        if (handler == null || !handler.post(this::destroyOldMixers)) {
            destroyOldMixers();
        }
    }

    private void destroyOldMixers() {
        synchronized (oldMixers) {
            for (AudioMixer old : oldMixers) {
                old.destroy();
            }
            oldMixers.clear();
        }
    }

    /**
     * The time handed on with the frame at the start of the range; later frames and sound count
     * on from it.
     */
    public void setStartTime(int startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    /**
     * The part of the clip a play pass covers, kept within the clip and with the end not before
     * the start.
     */
    public void setRange(long startUs, long endUs) {
        long duration = getDuration();
        rangeStartUs = Math.max(0, Math.min(startUs, duration));
        rangeEndUs = Math.max(rangeStartUs, Math.min(endUs, duration));
    }

    public void setRangeStart(long startUs) {
        setRange(startUs, Math.max(startUs, rangeEndUs));
    }

    public void setRangeEnd(long endUs) {
        setRange(Math.min(rangeStartUs, endUs), endUs);
    }

    public long getRangeStart() {
        return rangeStartUs;
    }

    public long getRangeEnd() {
        return rangeEndUs;
    }

    /**
     * The time of the last frame shown, the seek target while a seek has shown none, and the end
     * of the range once a pass has played to it.
     */
    public long getPosition() {
        return positionUs;
    }

    /**
     * Starts a pass at timeUs (-1: the start of the range). A seek (play false) shows the frame
     * there, or with accurate false the sync frame before it, and stops. A play pass starting
     * outside the range starts at its start, shows the frames from there on and ends at the end
     * of the range: paced to the clock at speed when speed is positive, else as fast as the
     * frames are taken.
     */
    public void seekTo(float speed, long timeUs, boolean accurate, boolean play) {
        Handler handler = this.handler;
        if (handler != null) {
            Message message = Message.obtain(handler, () -> startPass(play, speed, timeUs, accurate));
            message.obj = play ? null : SEEKS;
            handler.sendMessage(message);
        }
    }

    /**
     * Plays on from the position, as a play pass of seekTo does.
     */
    public void play(float speed) {
        post(() -> startPass(true, speed, positionUs, true));
    }

    /**
     * Stops after the frame being decoded; the position stays.
     */
    public void pause() {
        post(this::stopPass);
    }

    /**
     * Drops seeks that were asked for and have not started yet.
     */
    public void cancelPendingSeeks() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(SEEKS);
        }
    }

    /**
     * Stops the pass and drops what the codecs hold. A pass that was running reports
     * onDecoderStopped.
     */
    public void flush() {
        post(this::flushNow);
    }

    private void post(Runnable task) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(task);
        }
    }

    private void startPass(boolean play, float speed, long timeUs, boolean accurate) {
        if (released) {
            return;
        }
        long start = timeUs < 0 ? rangeStartUs : Math.max(0, Math.min(timeUs, getDuration()));
        if (play && (start < rangeStartUs || start >= rangeEndUs)) {
            start = rangeStartUs;
        }
        seekInputs(start);
        this.speed = speed;
        this.accurate = accurate;
        targetUs = start;
        positionUs = start;
        pastEnd = false;
        clockStartMs = -1;
        DecodeListener listener = this.listener;
        if (play) {
            mode = PLAYING;
            if (listener != null) {
                listener.onInputReady();
                listener.onDecoderStarted();
            }
        } else {
            mode = SEEKING;
        }
        scheduleStep();
    }

    private void stopPass() {
        mode = IDLE;
    }

    private void flushNow() {
        boolean wasRunning = mode != IDLE;
        mode = IDLE;
        if (videoDecoder != null) {
            videoDecoder.seekAndFlush(positionUs);
        }
        if (audioCodec != null) {
            audioCodec.flush();
        }
        if (wasRunning) {
            runOnCallbackThread(this::reportStopped);
        }
    }

    private void seekInputs(long timeUs) {
        if (videoDecoder != null) {
            videoDecoder.seekTo(timeUs);
        } else {
            pictureTimeUs = timeUs;
            pictureEnded = false;
        }
        if (audioCodec != null) {
            audioExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            audioCodec.flush();
            audioInputDone = false;
            audioOutputDone = false;
        }
        audioTimeUs = timeUs;
    }

    /**
     * One step at a time is waiting, whichever pass asked for it.
     */
    private void scheduleStep() {
        if (!stepPending) {
            stepPending = true;
            post(this::step);
        }
    }

    /**
     * Decodes up to the next frame shown (a few tries, so that asked-for changes come in between)
     * and asks for the next step while the pass runs.
     */
    private void step() {
        stepPending = false;
        if (released || mode == IDLE) {
            return;
        }
        try {
            for (int i = 0; i < 10 && mode != IDLE; i++) {
                frameRendered = false;
                decodeNextFrame();
                if (frameRendered) {
                    handOnFrame();
                    if (mode == SEEKING) {
                        mode = IDLE;
                    } else {
                        playedTo(frameUs);
                    }
                    break;
                }
                if (pastEnd || (videoDecoder != null ? videoDecoder.isEndOfStream() : pictureEnded)) {
                    if (mode == PLAYING) {
                        complete();
                    } else {
                        mode = IDLE;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mode = IDLE;
            runOnCallbackThread(this::reportStopped);
        }
        if (mode != IDLE) {
            scheduleStep();
        }
    }

    /**
     * The next frame of the file, or of the picture: a frame every PICTURE_FRAME_US from the
     * start of the pass, the picture drawn into the texture with the first one shown.
     */
    private void decodeNextFrame() throws Exception {
        if (videoDecoder != null) {
            videoDecoder.decodeNextFrame();
            return;
        }
        if (pictureTimeUs >= pictureDurationUs) {
            pictureEnded = true;
            return;
        }
        pictureInfo.presentationTimeUs = pictureTimeUs;
        pictureTimeUs += PICTURE_FRAME_US;
        if (!onFrame(null, null, pictureInfo)) {
            return;
        }
        if (pictureDrawn) {
            // the texture holds it already
            synchronized (frameLock) {
                frameArrived = true;
            }
            return;
        }
        Canvas canvas = pictureSurface.lockCanvas(null);
        canvas.drawBitmap(picture, 0, 0, null);
        pictureSurface.unlockCanvasAndPost(canvas);
        pictureDrawn = true;
    }

    /**
     * Picks the frames to show: while seeking the target (or the first frame), while playing those
     * from the start of the pass to the end of the range, each at its time.
     */
    @Override
    public boolean onFrame(VideoDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        long pts = info.presentationTimeUs;
        if (mode == SEEKING) {
            if (accurate && pts < targetUs) {
                return false;
            }
        } else if (mode == PLAYING) {
            if (pts >= rangeEndUs) {
                pastEnd = true;
                return false;
            }
            if (pts < targetUs) {
                return false;
            }
            if (speed > 0) {
                waitForTime(pts);
            }
        } else {
            return false;
        }
        synchronized (frameLock) {
            frameArrived = false;
        }
        frameUs = pts;
        frameRendered = true;
        return true;
    }

    private void waitForTime(long pts) {
        long now = nowMs();
        if (clockStartMs < 0) {
            clockStartMs = now;
            clockStartUs = pts;
            return;
        }
        long dueMs = clockStartMs + (long) ((pts - clockStartUs) / speed / 1000f);
        if (dueMs > now) {
            try {
                Thread.sleep(dueMs - now);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static long nowMs() {
        return System.nanoTime() / 1000000L;
    }

    /**
     * On the starting thread: a rendered frame has reached the texture.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            frameArrived = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the rendered frame to reach the texture, then hands it on and waits until it is
     * taken, so that the next frame does not replace it first.
     */
    private void handOnFrame() {
        synchronized (frameLock) {
            long endMs = nowMs() + FRAME_WAIT_MS;
            while (!frameArrived && !released) {
                long leftMs = endMs - nowMs();
                if (leftMs <= 0) {
                    Log.w(TAG, "handOnFrame: the frame did not reach the texture in time");
                    break;
                }
                try {
                    frameLock.wait(leftMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            frameArrived = false;
        }
        positionUs = frameUs;
        SurfaceTexture surfaceTexture = videoDecoder != null ? videoDecoder.getSurfaceTexture() : pictureTexture;
        long timeUs = outputTime(frameUs);
        runOnCallbackThread(() -> {
            DecodeListener listener = this.listener;
            if (listener != null) {
                listener.onFrameAvailable(surfaceTexture, timeUs);
            }
        });
    }

    private void playedTo(long timeUs) {
        decodeSoundUntil(timeUs);
        DecodeListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(timeUs, getDuration(), rangeStartUs, rangeEndUs);
        }
    }

    /**
     * The pass reached the end of the range: the sound is handed on up to it, then the end is
     * reported.
     */
    private void complete() {
        decodeSoundUntil(rangeEndUs);
        mode = IDLE;
        positionUs = rangeEndUs;
        runOnCallbackThread(() -> {
            DecodeListener listener = this.listener;
            if (listener != null) {
                listener.onDecodeComplete();
            }
        });
    }

    private void reportStopped() {
        DecodeListener listener = this.listener;
        if (listener != null) {
            listener.onDecoderStopped();
        }
    }

    private long outputTime(long clipTimeUs) {
        return startTimeUs + clipTimeUs - rangeStartUs;
    }

    /**
     * Runs the task on the starting thread and waits for it, at most TAKE_WAIT_MS.
     */
    private void runOnCallbackThread(Runnable task) {
        Handler handler = callbackHandler;
        CountDownLatch done = new CountDownLatch(1);
        if (handler == null || !handler.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        })) {
            return;
        }
        long endMs = nowMs() + TAKE_WAIT_MS;
        try {
            while (!released && nowMs() < endMs) {
                if (done.await(50, TimeUnit.MILLISECONDS)) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    //----------------------------------------------sound--------------------------------------------

    /**
     * Hands on the sound of the pass up to untilUs: the file's own, or silence under the music
     * when the file has none.
     */
    private void decodeSoundUntil(long untilUs) {
        if (audioCodec != null) {
            int idle = 0;
            while (!audioOutputDone && audioTimeUs < untilUs && !released && idle < 50) {
                if (!audioInputDone) {
                    feedSound();
                }
                idle = drainSound() ? 0 : idle + 1;
            }
        } else if (musicMixer != null) {
            while (audioTimeUs < untilUs && !released) {
                int frames = (int) Math.min(MIX_FRAMES, (untilUs - audioTimeUs) * OUT_RATE / 1000000L + 1);
                handOnSound(new short[frames * OUT_CHANNELS], audioTimeUs);
                audioTimeUs += frames * 1000000L / OUT_RATE;
            }
        }
    }

    private void feedSound() {
        int index = audioCodec.dequeueInputBuffer(0);
        if (index < 0) {
            return;
        }
        ByteBuffer input = audioCodec.getInputBuffer(index);
        input.clear();
        int size = audioExtractor.readSampleData(input, 0);
        if (size < 0) {
            audioCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            audioInputDone = true;
        } else {
            audioCodec.queueInputBuffer(index, 0, size, audioExtractor.getSampleTime(), 0);
            audioExtractor.advance();
        }
    }

    /**
     * Takes one output of the sound codec; false when it had none.
     */
    private boolean drainSound() {
        int index = audioCodec.dequeueOutputBuffer(audioInfo, 1000);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = audioCodec.getOutputFormat();
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                audioRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
            return true;
        }
        if (index < 0) {
            return false;
        }
        ByteBuffer output = audioCodec.getOutputBuffer(index);
        if (output != null && audioInfo.size > 0) {
            output.position(audioInfo.offset);
            output.limit(audioInfo.offset + audioInfo.size);
            DecodeListener listener = this.listener;
            if (listener != null) {
                listener.onBufferReceived(output, audioInfo);
            }
            output.position(audioInfo.offset);
            short[] samples = new short[audioInfo.size / 2];
            output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            takeSound(samples, audioInfo.presentationTimeUs);
        }
        if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            audioOutputDone = true;
        }
        audioCodec.releaseOutputBuffer(index, false);
        return true;
    }

    /**
     * Turns decoded samples into 44.1 kHz stereo and hands on the part from the start of the pass
     * to the end of the range.
     */
    private void takeSound(short[] samples, long timeUs) {
        int channels = Math.max(1, audioChannels);
        int frames = samples.length / channels;
        if (frames == 0 || audioRate <= 0) {
            return;
        }
        int outFrames = (int) ((long) frames * OUT_RATE / audioRate);
        long endUs = timeUs + (long) outFrames * 1000000L / OUT_RATE;
        int from = timeUs < targetUs ? (int) Math.min(outFrames, (targetUs - timeUs) * OUT_RATE / 1000000L) : 0;
        int to = (int) Math.max(0, Math.min(outFrames, (rangeEndUs - timeUs) * OUT_RATE / 1000000L));
        audioTimeUs = Math.max(audioTimeUs, Math.min(endUs, rangeEndUs));
        if (to <= from) {
            return;
        }
        short[] stereo = new short[(to - from) * OUT_CHANNELS];
        for (int i = from; i < to; i++) {
            // nearest earlier source frame; its first two channels, a single one on both sides
            int source = (int) ((long) i * audioRate / OUT_RATE);
            int at = Math.min(source, frames - 1) * channels;
            stereo[(i - from) * 2] = samples[at];
            stereo[(i - from) * 2 + 1] = samples[channels > 1 ? at + 1 : at];
        }
        handOnSound(stereo, from > 0 ? targetUs : timeUs);
    }

    /**
     * Applies the volume, mixes in the music at the same clip time and hands the PCM on.
     */
    private void handOnSound(short[] stereo, long timeUs) {
        float volume = this.volume;
        int[] mixed = new int[stereo.length];
        for (int i = 0; i < stereo.length; i++) {
            mixed[i] = Math.round(stereo[i] * volume);
        }
        AudioMixer mixer = musicMixer;
        if (mixer != null) {
            for (int frame = 0; frame < stereo.length / 2; frame += MIX_FRAMES) {
                byte[] music = mixer.readNextFrame(timeUs + (long) frame * 1000000L / OUT_RATE);
                if (music == null) {
                    break;
                }
                for (int i = 0; i < music.length / 2 && frame * 2 + i < mixed.length; i++) {
                    mixed[frame * 2 + i] += (short) ((music[i * 2] & 0xff) | (music[i * 2 + 1] << 8));
                }
            }
        }
        byte[] pcm = new byte[mixed.length * 2];
        for (int i = 0; i < mixed.length; i++) {
            int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed[i]));
            pcm[i * 2] = (byte) value;
            pcm[i * 2 + 1] = (byte) (value >> 8);
        }
        DecodeListener listener = this.listener;
        if (listener != null) {
            listener.onEncodedData(pcm, outputTime(timeUs));
        }
    }

    /**
     * Stops decoding; the codecs, the texture and the music are freed on the decoder thread.
     */
    public void release() {
        released = true;
        mode = IDLE;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
        Handler handler = this.handler;
        this.handler = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(this::releaseCodecs);
            thread.quitSafely();
            thread = null;
        } else {
            releaseCodecs();
        }
    }

    private void releaseCodecs() {
        if (videoDecoder != null) {
            videoDecoder.release();
        } else {
            if (pictureSurface != null) {
                pictureSurface.release();
                pictureSurface = null;
            }
            if (pictureTexture != null) {
                pictureTexture.release();
                pictureTexture = null;
            }
            picture.recycle();
        }
        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioCodec.release();
            audioCodec = null;
        }
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        AudioMixer mixer = musicMixer;
        musicMixer = null;
        if (mixer != null) {
            mixer.destroy();
        }
        destroyOldMixers();
    }

    public interface DecodeListener {

        /**
         * A play pass is about to decode from its start.
         */
        void onInputReady();

        /**
         * A play pass has started.
         */
        void onDecoderStarted();

        /**
         * Once per frame shown while playing: its time in the clip, the clip's duration and the
         * range.
         */
        void onProgress(long positionUs, long durationUs, long startUs, long endUs);

        /**
         * A new frame waits in the texture (latch it with updateTexImage); timeUs is its output
         * time.
         */
        void onFrameAvailable(SurfaceTexture surfaceTexture, long timeUs);

        /**
         * Each decoded sound buffer as the codec gives it.
         */
        void onBufferReceived(ByteBuffer buffer, MediaCodec.BufferInfo info);

        /**
         * Sound as 44.1 kHz 16-bit stereo PCM; timeUs is the output time of its first frame.
         */
        void onEncodedData(byte[] pcm, long timeUs);

        /**
         * A play pass reached the end of the range.
         */
        void onDecodeComplete();

        /**
         * A running pass was stopped by flush or failed.
         */
        void onDecoderStopped();
    }
}
