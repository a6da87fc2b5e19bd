/*
 * Exports the preview's video to a file by sending the shared VideoPreviewDrawer's output into an
 * encoder. startWithSpeed schedules run on the renderer's thread. run takes the renderer's
 * decoder, builds an EncodeConfig with a video encoder (and an audio encoder when the source has
 * audio), and wraps the encoder's input surface in an EglSurface on the renderer's EglCore. As the
 * decoder's listener, it then draws each decoded frame into that surface with the decoder's
 * timestamp, swaps it into the encoder, and passes on mixed audio bytes. Completion, stop or error
 * releases the encoder and reports through ExportCallback, which is then set to null so later
 * events don't report again.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.util.Log;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.media.decoder.VideoDecoder2;
import com.prilaren.indie.media.encode.AudioEncoder;
import com.prilaren.indie.media.encode.VideoEncoder;
import com.prilaren.indie.media.egl.EglSurface;
import com.prilaren.indie.media.muxer.EncodeConfig;
import com.prilaren.indie.media.glutil.Viewport;
import com.prilaren.indie.util.RectUtils;

import java.nio.ByteBuffer;

public class VideoExportDrawer implements VideoDecoder2.DecodeListener {


    /**
     * Output size. run may override it, and setupEncoder replaces it with the size the video
     * encoder chose.
     */
    private Viewport viewport;
    private int drawWidth, drawHeight;

    private VideoDecoder2 decoder;
    private EncodeConfig config;

    private EglSurface encoderSurface;

    private VideoPreviewDrawer renderer;

    private MediaInfo mediaInfo;

    private ExportCallback callback;
    /**
     * Shared by encodeFrame and releaseEncoder so draining and releasing the encoder never
     * overlap.
     */
    private final Object lock = new Object();

    public VideoExportDrawer(VideoPreviewDrawer renderer) {
        this.renderer = renderer;
    }

    /**
     * Same as startWithSpeed at normal speed (1).
     */
    public void setup(MediaInfo mediaInfo, String destPath, int videoWidth, int videoHeight) {
        startWithSpeed(mediaInfo, destPath, videoWidth, videoHeight, 1);
    }

    public void startWithSpeed(MediaInfo mediaInfo, String destPath, int videoWidth, int videoHeight, float speed) {
        runOnRendererThread(() -> run(mediaInfo, videoWidth, videoHeight, destPath, speed));
    }

    // Runs on the renderer thread.
    private void run(MediaInfo mediaInfo, int videoWidth, int videoHeight, String destPath, float speed) {
        // Order matters: the decoder must exist before the encoder (bit rate, audio track), and
        // the encoder before the renderer (input surface).
        try {
            this.mediaInfo = mediaInfo;
            viewport = new Viewport();
            setupDecoder();
            // Only a positive product overrides the size. For example, 1280 x 720 is used, while 0
            // x 720 keeps the Viewport's own size.
            if (videoWidth * videoHeight > 0) {
                viewport.width = videoWidth;
                viewport.height = videoHeight;
            }
            try {
                setupEncoder(destPath, viewport.width, viewport.height, decoder.hasAudioTrack());
            } catch (Exception e) {
                // On an encoder failure, onComplete fires here, and the outer catch then also
                // sends onExportError.
                if (callback != null) {
                    callback.onComplete();
                }
                throw e;
            }
            setupRenderer(speed);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onExportError();
            }
            // Releases whatever part of the encoder was built and returns without calling onStart.
            releaseEncoder(false);
            return;
        }

        if (callback != null) {
            callback.onStart();
        }
    }

    private void setupDecoder() throws Exception {
        decoder = renderer.getDecoder();
        decoder.setDecodeListener(this);
        decoder.setVolume(mediaInfo.volume);
        drawWidth = decoder.getWidth();
        drawHeight = decoder.getHeight();
        // At 90 or 270 degrees the frame is drawn on its side, so width and height swap. For
        // example, 1920 x 1080 becomes 1080 x 1920.
        if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
            drawWidth = decoder.getHeight();
            drawHeight = decoder.getWidth();
        }
    }

    /**
     * Runs on the renderer thread after export setup, since mixMusic needs both decoder and
     * config.
     */
    public void queueMusic(Music sound, MediaInfo mediaInfo) {
        runOnRendererThread(() -> mixMusic(sound, mediaInfo));
    }

    private void mixMusic(Music sound, MediaInfo mediaInfo) {
        if (decoder == null || sound == null || config == null || mediaInfo == null) {
            return;
        }
        decoder.setMusicSource(sound.path, sound.starTimeUs, mediaInfo.startTimeUs, sound.durationUs, sound.volume);
        // If the source had no audio track, an audio encoder is created and started here for the
        // music. A failure is only printed, and the export goes on without audio.
        if (config.getAudioEncoder() == null) {
            try {
                config.setAudioEncoder(new AudioEncoder(config));
                config.startAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupEncoder(String path, int maxWidth, int maxHeight, boolean hasAudio) throws Exception {
        VideoEncoder videoEncoder = null;
        try {
            config = new EncodeConfig();
            config.setOutputPath(path);
            int bitRate = decoder.getBitRate();
            // -1 means the decoder has no bit rate for the source, so its default is used.
            if (bitRate == -1) {
                bitRate = decoder.getDefaultBitRate();
            }
            // The frame rate is fixed at 25.
            videoEncoder = new VideoEncoder(maxWidth, maxHeight, 25, bitRate, config);
            AudioEncoder audioEncoder = null;
            if (hasAudio) {
                audioEncoder = new AudioEncoder(config);
            }
            config.setEncoders(videoEncoder, audioEncoder);
            config.start(false);
            // The encoder may pick a different size from the one asked for, so its width and
            // height become the viewport.
            viewport.width = videoEncoder.width;
            viewport.height = videoEncoder.height;
            // The draw size is fitted inside the encoder frame to keep the media's aspect ratio.
            Rect rect = RectUtils.fitRect(viewport.width, viewport.height, mediaInfo.getSizeRatio());
            drawWidth = rect.width();
            drawHeight = rect.height();
        } catch (Exception e) {
            if (config != null) {
                // If the video encoder was built, its codec is freed before the config. Either way
                // config is set to null before rethrowing.
                if (videoEncoder == null) {
                    config.release(false);
                    config = null;
                } else {
                    videoEncoder.releaseCodec();
                    config.release(false);
                    config = null;
                }
            }
            throw e;
        }
    }

    private void setupRenderer(float speed) throws Exception {
        // The encoder surface shares the preview's EglCore, so the preview's GL resources can draw
        // into it.
        encoderSurface = new EglSurface(renderer.getEglCore(), config.getEncoderContext().getInputSurface(), false);
        encoderSurface.makeCurrent();
        // Clears the preview's playback callback so the preview no longer gets playback events
        // during export.
        renderer.setPlaybackCallback((PlaybackCallback) null);
        renderer.updateViewport(viewport.width, viewport.height, speed);
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public int getVideoWidth() {
        return viewport != null ? viewport.width : 0;
    }

    public int getVideoHeight() {
        return viewport != null ? viewport.height : 0;
    }

    public void reset() {
        // -1 and -1 are passed on to the decoder's seek unchanged.
        seekTo(-1, -1);
    }


    public void seekTo(float f, long us) {
        runOnRendererThread(() -> doSeek(f, us));
    }

    private void doSeek(float f, long us) {
        // Only seeks once export is set up. The start time is reset to 0 before seeking.
        if (decoder != null && config != null) {
            decoder.setStartTime(0);
            decoder.seekTo(f, us, false, true);
            return;
        }
        Log.e("VideoExportDrawer", "run: videoDecoder is null");
    }

    public void flushDecoder() {
        runOnRendererThread(this::doFlushDecoder);
    }

    private void doFlushDecoder() {
        if (decoder != null) {
            decoder.flush();
        }
    }

    @Override
    public void onInputReady() {
        if (renderer != null) {
            renderer.seekVideosToStart();
        }
    }

    @Override
    public void onDecoderStarted() {}

    @Override
    public void onProgress(long playbackTimeUs, long totalTimeUs , long startTimeUs, long endTimeUs) {
        // Each progress tick pauses the preview videos so only the export drives decoding.
        if (renderer != null) {
            renderer.pauseVideos();
        }

        if (callback != null) {
            callback.onExportProgress(playbackTimeUs, totalTimeUs, startTimeUs, endTimeUs);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture, long timeUs) {
        try {
            // The order matters: target the encoder surface, latch the decoded frame, draw, then
            // encode. Any exception ends the export with an error.
            encoderSurface.makeCurrent();
            surfaceTexture.updateTexImage();
            renderer.drawFrame(viewport.width, viewport.height);
            encodeFrame(timeUs);
        } catch (Exception e) {
            e.printStackTrace();
            // A null encoderSurface means the encoder is already released, so the error is
            // reported only once.
            if (encoderSurface != null) {
                releaseEncoder(false);
                config = null;
                if (callback != null) {
                    callback.onExportError();
                    callback = null;
                }
            }
        }
    }

    public void encodeFrame(long timeUs) throws Exception {
        if (encoderSurface == null) {
            Log.e("VideoExportDrawer", "notifyEncoder: encoderInputSurface is null");
            return;
        }
        // The timestamp must be set before the swap so the submitted frame carries the decoder's
        // time, in the nanoseconds EGL takes.
        encoderSurface.setPresentationTime(timeUs * 1000);
        // Drains the encoder's output before each new frame is submitted. For example, timeUs
        // 40000 gives 40,000,000 ns.
        synchronized (lock) {
            config.drain();
        }
        encoderSurface.swapBuffers();
    }

    @Override
    public void onBufferReceived(ByteBuffer input, MediaCodec.BufferInfo info) {}

    @Override
    public void onEncodedData(byte[] bytes, long bufferRemaining) {
        try {
            // Decoded audio is written only if an audio encoder exists, either from the source
            // track or added by mixMusic.
            if (config.getAudioEncoder() != null) {
                config.getAudioEncoder().writeData(bytes, bytes.length, bufferRemaining);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDecodeComplete() {
        // true finishes the output. The callback is then nulled so onExportSuccess fires at most once.
        releaseEncoder(true);
        if (callback != null) {
            callback.onExportSuccess();
            callback = null;
        }
    }

    @Override
    public void onDecoderStopped() {
        // The abort is reported before the encoder is released without finishing the output.
        if (callback != null) {
            callback.onExportAborted();
            callback = null;
        }
        releaseEncoder(false);
    }

    /**
     * config is not set to null here, and the EGL surface is freed after the lock is released.
     */
    public void releaseEncoder(boolean finish) {
        synchronized (lock) {
            if (config != null) {
                config.release(finish);
            }
        }
        releaseEglSurface();
    }

    private void releaseEglSurface() {
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }

    /**
     * If there is no renderer, the task is dropped silently.
     */
    public void runOnRendererThread(Runnable runnable) {
        if (renderer == null) {
            return;
        }
        renderer.post(runnable);
    }

    /**
     * Export callbacks with onComplete added, which run sends when the encoder cannot be set up.
     */
    public static abstract class ExportCallback extends ExportBase {

        public abstract void onComplete();

    }
}
