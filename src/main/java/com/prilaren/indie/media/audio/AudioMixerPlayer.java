/*
 * Streams audio from one file through an AudioMixer into the inherited AudioTrack on a background
 * worker. The constructor starts the worker, which sleeps on waitLock until playFrom sets playing
 * and notifies it. It then prepares the mixer at startPosition and loops reading frames and
 * writing them to the track, advancing its position by each buffer's length in millionths of a
 * second. seekPending, set by playFrom, makes the loop re-prepare at the new startPosition without
 * leaving it. release clears the flags and wakes the worker, which exits and frees the mixer and
 * track in its finally block.
 */
package com.prilaren.indie.media.audio;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.indie.jni.AudioMixer;
import com.prilaren.indie.jni.SoundInfo;
import com.prilaren.indie.util.ThreadUtils;

import java.io.File;

public class AudioMixerPlayer extends AudioTrackPlayer {

    /**
     * The worker parks on waitLock while not playing; mixerLock keeps frame reads and mixer
     * destruction from overlapping.
     */
    private final Object waitLock = new Object();
    private final Object mixerLock = new Object();

    private AudioMixer mixer;
    private String filePath;

    private long startPosition;
    private long duration;

    /**
     * Incremented on every load so each file gets a fresh id; the previous id is deleted from the
     * mixer first.
     */
    private int soundId = 0;
    private volatile boolean playing;
    private volatile boolean finished;
    private volatile boolean running;
    private volatile boolean seekPending;

    /**
     * super creates the AudioTrack and may throw; the worker starts immediately but stays idle
     * until playFrom.
     */
    public AudioMixerPlayer() throws Exception {
        super();
        startWorker();
    }

    /**
     * An empty path or a missing file is logged and ignored, leaving any earlier sound loaded; the
     * mixer itself is created lazily here.
     */
    public void load(String path, long start, long duration) {
        if (TextUtils.isEmpty(path)) {
            Log.e("AudioMixerPlayer", "init: path is null");
            return;
        }

        if (!new File(path).exists()) {
            Log.e("AudioMixerPlayer", "init: file not found");
            return;
        }

        filePath = path;
        finished = false;

        startPosition = start;
        this.duration = duration;

        if (mixer == null) {
            mixer = new AudioMixer();
        } else {
            mixer.deleteSound(soundId);
        }

        SoundInfo sound = new SoundInfo(
                ++soundId,
                filePath,
                0,
                0,
                1,
                1.0f,
                false,
                false, duration);
        mixer.addSound(sound);
    }


    /**
     * start the worker
     */
    private void startWorker() {
        // Guards against starting a second worker thread.
        if (running) {
            return;
        }

        running = true;

        ThreadUtils.runOnBackground(() -> {
            try {
                while (running) {
                    // A wake-up while still not playing simply reaches playAudio, whose loop ends
                    // at once, and the worker then waits again.
                    synchronized (waitLock) {
                        if (!isPlaying()) {
                            waitLock.wait();
                        }
                    }

                    if (running) {
                        playAudio();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on the worker thread whether the loop ends normally or by exception, so the
                // native mixer and the track are freed there.
                releaseResources();
            }
        });
    }

    private void playAudio() throws Exception {
        if (mixer == null || mixer.getAudioCount() == 0) {
            Log.e("AudioMixerPlayer", "doPlayAudio: audioMixer is invalid");
            return;
        }

        // Cleared before preparing because this prepare already starts at startPosition, so a seek
        // requested before it needs no second prepare.
        seekPending = false;
        mixer.prepare(startPosition);
        long curPosition = startPosition;
        byte[] buffer = null;

        while (playing && !finished && mixer != null) {
            synchronized (mixerLock) {
                if (mixer != null && mixer.getAudioCount() > 0) {
                    // The seek is handled under mixerLock so the prepare and the following read
                    // use the same position.
                    if (seekPending) {
                        seekPending = false;
                        curPosition = startPosition;
                        mixer.prepare(curPosition);
                    }
                    buffer = mixer.readNextFrame(curPosition);
                }
            }

            if (buffer != null && playing) {
                writeBuffer(buffer);

                // Frames are bytes divided by 2 channels and 2 bytes per sample, matching the
                // stereo 16-bit track; 4096 bytes give 1024 frames, or 23219 millionths of a
                // second at 44100 Hz.
                int frames = buffer.length / 2 / 2;
                long time = 1000L * 1000 * frames / 44100;
                curPosition += time;
            }
        }
    }

    private void notifyWorker() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * startPosition and seekPending are set before playing, so the worker, once woken, starts from
     * the new position.
     */
    public void playFrom(long from) {
        super.play();
        this.startPosition = from;
        seekPending = true;
        playing = true;

        notifyWorker();
    }

    @Override
    public void stop() {
        // Cleared first so the worker loop stops writing before the track is stopped and flushed.
        playing = false;
        super.stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVolume(float volume) {
        // Ignored until the track is initialized; exceptions from the base are logged.
        if (!isReady()) return;

        try {
            super.setVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not release the track directly, unlike the base version; the worker's finally block
     * does that after notifyWorker wakes it.
     */
    @Override
    public void release() {
        finished = true;
        playing = false;
        running = false;

        notifyWorker();
    }

    private void releaseResources() {
        // Checked again inside mixerLock so a frame read already in progress finishes before the
        // mixer is destroyed.
        if (mixer != null) {
            synchronized (mixerLock) {
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
            }
        }

        if (track != null) {
            try {
                track.release();
                track = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
