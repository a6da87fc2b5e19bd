package com.prilaren.indie.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.util.ResultCallback;

import java.nio.ByteBuffer;

/**
 * Plays a video file, silent and looping, into an external (OES) texture, for effect layers. Make
 * it on the GL thread (a thread with a Looper and the context current): the SurfaceTexture is
 * created there, so its frame callbacks, which latch each frame into the texture, come back to that
 * thread. Decoding runs on the player's own thread. Times are in microseconds unless a name says ms.
 */
public class VideoPlayer implements SurfaceTexture.OnFrameAvailableListener, VideoDecoder.FrameHandler {

    private final VideoDecoder decoder;
    private HandlerThread thread;
    private Handler handler;

    private volatile boolean playing;
    /**
     * Frame time to stop on after a seek, or -1 while playing normally.
     */
    private volatile long stopAtUs = -1;
    /**
     * Latest frame time seen while seeking, or -1 if none yet.
     */
    private volatile long lastFrameUs = -1;
    private long clockStartMs;
    private long clockStartUs;

    private Integer requestId;
    private ResultCallback<Integer> firstFrameCallback;
    private volatile boolean frameRendered;

    public VideoPlayer(String path, int textureId) throws Exception {
        decoder = new VideoDecoder(MediaType.VIDEO, path, false);
        decoder.setFrameHandler(this);
        try {
            decoder.start(textureId, this);
        } catch (Exception e) {
            decoder.release();
            throw e;
        }
        thread = new HandlerThread("VideoPlayer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public long getDuration() {
        return decoder.getDurationUs();
    }

    /**
     * Plays from the start. The callback gets requestId once the first frame is in the texture.
     */
    public void play(int requestId, ResultCallback<Integer> callback) {
        playAt(requestId, 0, callback);
    }

    /**
     * Plays from startMs. The callback gets requestId once the first frame is in the texture.
     */
    public void playAt(Integer requestId, long startMs, ResultCallback<Integer> callback) {
        post(() -> startPlayback(requestId, startMs * 1000L, callback));
    }

    /**
     * Plays again from positionMs, keeping the current request.
     */
    public void resumeAt(int positionMs) {
        post(() -> startPlayback(requestId, positionMs * 1000L, firstFrameCallback));
    }

    public void pause() {
        playing = false;
    }

    /**
     * Shows the frame at timeUs and stays there.
     */
    public void seekTo(long timeUs) {
        decodeFrameAt(timeUs, null);
    }

    /**
     * Decodes up to the frame at timeUs, puts it in the texture and stops. The callback gets the
     * current request id (which may be null) once the frame is in the texture.
     */
    public void decodeFrameAt(long timeUs, ResultCallback<Integer> callback) {
        post(() -> {
            playing = false;
            synchronized (this) {
                firstFrameCallback = callback;
                frameRendered = false;
            }
            stopAtUs = timeUs;
            lastFrameUs = -1;
            decoder.seekTo(timeUs);
            decodeLoop();
        });
    }

    private void post(Runnable task) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(task);
        }
    }

    private void startPlayback(Integer requestId, long startUs, ResultCallback<Integer> callback) {
        synchronized (this) {
            this.requestId = requestId;
            this.firstFrameCallback = callback;
            frameRendered = false;
        }
        stopAtUs = -1;
        decoder.seekTo(startUs);
        clockStartUs = startUs;
        clockStartMs = SystemClock.uptimeMillis();
        playing = true;
        decodeLoop();
    }

    /**
     * Decodes one frame and posts itself again while playing or seeking; at the end of the file
     * playback starts over.
     */
    private void decodeLoop() {
        if (!playing && stopAtUs == -1) {
            return;
        }
        try {
            decoder.decodeNextFrame();
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
            stopAtUs = -1;
            return;
        }
        if (decoder.isEndOfStream()) {
            if (stopAtUs != -1) {
                if (lastFrameUs != -1 && lastFrameUs < stopAtUs) {
                    stopAtUs = lastFrameUs;
                    decoder.seekTo(lastFrameUs);
                    post(this::decodeLoop);
                    return;
                }
                stopAtUs = -1;
                return;
            }
            decoder.seekTo(0);
            clockStartUs = 0;
            clockStartMs = SystemClock.uptimeMillis();
        }
        post(this::decodeLoop);
    }

    /**
     * Paces playback to the clock and renders; while seeking, renders only the target frame.
     */
    @Override
    public boolean onFrame(VideoDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        long frameUs = info.presentationTimeUs;
        if (stopAtUs != -1) {
            lastFrameUs = Math.max(lastFrameUs, frameUs);
            if (frameUs < stopAtUs) {
                return false;
            }
            stopAtUs = -1;
            return true;
        }
        if (!playing) {
            return false;
        }
        long dueMs = clockStartMs + (frameUs - clockStartUs) / 1000L;
        long waitMs = dueMs - SystemClock.uptimeMillis();
        if (waitMs > 0) {
            SystemClock.sleep(waitMs);
        }
        return playing;
    }

    /**
     * On the thread that made the player: latches the frame into the texture.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        try {
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ResultCallback<Integer> callback;
        Integer id;
        synchronized (this) {
            if (frameRendered) {
                return;
            }
            frameRendered = true;
            callback = firstFrameCallback;
            id = requestId;
        }
        if (callback != null) {
            callback.result(id);
        }
    }

    /**
     * Stops decoding and frees the decoder and its SurfaceTexture.
     */
    public void release() {
        playing = false;
        stopAtUs = -1;
        Handler handler = this.handler;
        this.handler = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(decoder::release);
            thread.quitSafely();
            thread = null;
        } else {
            decoder.release();
        }
    }
}
