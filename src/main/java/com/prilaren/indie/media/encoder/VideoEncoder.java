package com.prilaren.indie.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.egl.EglSurface;
import com.prilaren.indie.media.encode.AudioEncoder;
import com.prilaren.indie.media.muxer.EncodeConfig;
import com.prilaren.indie.media.shader.TexturedQuadRenderer;
import com.prilaren.indie.util.ThreadUtils;

import java.io.IOException;

/**
 * Records the camera renderer's output to an MP4 file, with the microphone's sound when it can be
 * opened. start and encodeFrame run on the GL thread with the renderer's context current: each
 * frame's final texture is drawn into the export encoder's input surface, stamped with the time
 * since the first frame; the sound is read on a thread of its own.
 */
public class VideoEncoder {

    private static final int FRAME_RATE = 30;
    // bits per pixel and second: 1280x720 gives about 5.5 Mbit/s
    private static final int BITS_PER_PIXEL = 6;
    // what the AudioEncoder takes: 16-bit stereo at 44.1 kHz
    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_FRAME = 4;

    /**
     * Handed in by the camera screen and kept by the encoder across recordings.
     */
    public interface EncodeListener {
    }

    private EncodeListener listener;

    private EncodeConfig config;
    private com.prilaren.indie.media.encode.VideoEncoder encoder;
    private EglSurface inputSurface;
    private TexturedQuadRenderer renderer;
    private Thread soundThread;

    private long firstFrameNs = -1;
    private volatile long durationUs;

    public void setListener(EncodeListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file and the encoder, then calls onStarted. Throws, with nothing left open, when
     * either cannot be opened.
     */
    public synchronized void start(int width, int height, String path, EglCore eglCore, Runnable onStarted) throws IOException {
        config = new EncodeConfig();
        config.setOutputPath(path);
        AudioRecord microphone = openMicrophone();
        try {
            encoder = new com.prilaren.indie.media.encode.VideoEncoder(width, height, FRAME_RATE,
                    width * height * BITS_PER_PIXEL, config);
            config.setEncoders(encoder, null);
            if (microphone != null) {
                config.setAudioEncoder(new AudioEncoder(config));
            }
            config.start(false);
            inputSurface = new EglSurface(eglCore, encoder.getInputSurface(), false);
        } catch (IOException | RuntimeException e) {
            if (microphone != null) {
                microphone.release();
            }
            cancel();
            throw e;
        }
        if (microphone != null) {
            soundThread = recordSound(microphone, config.getAudioEncoder());
        }
        if (renderer == null) {
            renderer = new TexturedQuadRenderer();
        }
        firstFrameNs = -1;
        durationUs = 0;
        onStarted.run();
    }

    /**
     * Draws the texture into the encoder and hands what it has encoded to the muxer, then makes
     * the caller's surfaces current again.
     */
    public synchronized void encodeFrame(int texture) {
        if (inputSurface == null) {
            return;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();

        inputSurface.makeCurrent();
        GLES20.glViewport(0, 0, encoder.width, encoder.height);
        renderer.draw(texture, null, null, null);
        long now = System.nanoTime();
        if (firstFrameNs < 0) {
            firstFrameNs = now;
        }
        inputSurface.setPresentationTime(now - firstFrameNs);
        inputSurface.swapBuffers();
        durationUs = (now - firstFrameNs) / 1000;
        config.drain();

        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
    }

    /**
     * Microseconds from the first encoded frame to the last.
     */
    public long getDuration() {
        return durationUs;
    }

    /**
     * Completes the file off the calling thread (waiting for the encoder's last frames), then
     * calls onFinished there. The encoder is free for the next start at once.
     */
    public synchronized void stop(Runnable onFinished) {
        EglSurface inputSurface = this.inputSurface;
        EncodeConfig config = this.config;
        Thread soundThread = this.soundThread;
        this.inputSurface = null;
        this.config = null;
        this.soundThread = null;
        encoder = null;
        ThreadUtils.runOnBackground(() -> {
            stopSound(soundThread);
            close(inputSurface, config, true);
            onFinished.run();
        });
    }

    /**
     * Drops a recording in progress without completing its file.
     */
    public synchronized void cancel() {
        stopSound(soundThread);
        soundThread = null;
        close(inputSurface, config, false);
        inputSurface = null;
        config = null;
        encoder = null;
    }

    /**
     * Frees the GL program as well; needs the GL thread.
     */
    public synchronized void release() {
        cancel();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    /**
     * The microphone in the AudioEncoder's format; null when it cannot be opened, and the video
     * is recorded without sound.
     */
    private static AudioRecord openMicrophone() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096) * 2);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return record;
            }
            record.release();
        } catch (RuntimeException e) {
            // no microphone, or no permission for it
        }
        return null;
    }

    /**
     * Reads the microphone into the encoder until interrupted, each piece stamped by the sound
     * read before it. A device's read waits for the sound; a source that answers at once is held
     * to the clock.
     */
    private static Thread recordSound(AudioRecord microphone, AudioEncoder audioEncoder) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            long startMs = System.currentTimeMillis();
            long frames = 0;
            microphone.startRecording();
            try {
                int read;
                while (!Thread.currentThread().isInterrupted()
                        && (read = microphone.read(buffer, 0, buffer.length)) > 0) {
                    audioEncoder.writeData(buffer, read, frames * 1000000L / SAMPLE_RATE);
                    frames += read / BYTES_PER_FRAME;
                    long aheadMs = frames * 1000L / SAMPLE_RATE - (System.currentTimeMillis() - startMs);
                    if (aheadMs > 0) {
                        Thread.sleep(aheadMs);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } finally {
                microphone.stop();
                microphone.release();
            }
        }, "record-sound");
        thread.start();
        return thread;
    }

    private static void stopSound(Thread soundThread) {
        if (soundThread == null) {
            return;
        }
        soundThread.interrupt();
        try {
            soundThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(EglSurface inputSurface, EncodeConfig config, boolean complete) {
        if (inputSurface != null) {
            inputSurface.release();
        }
        if (config != null) {
            config.release(complete);
        }
    }
}
