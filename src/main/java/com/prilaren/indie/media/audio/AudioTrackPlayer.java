/*
 * Wraps a streaming AudioTrack at 44100 Hz, stereo, 16-bit PCM with the minimum buffer size,
 * guarding play, stop, write, volume and release against a missing track. stop, writeBuffer and
 * release synchronize on this, so a write cannot overlap a stop-and-flush or the release that
 * nulls the track.
 */
package com.prilaren.indie.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlayer {

    protected AudioTrack track;
    protected float volume;

    public AudioTrackPlayer() throws Exception {
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        // Minimum buffer size for this exact rate, channel layout and encoding; a failure in
        // creating the track propagates out of the constructor.
        int minSize = AudioTrack.getMinBufferSize(44100, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                minSize,
                AudioTrack.MODE_STREAM);
        track.setStereoVolume(1.0f, 1.0f);
        volume = 1;
    }

    public void play() {
        // Returns when the track is already playing as well as when it is null, logging the same
        // message in both cases.
        if (track == null || track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            Log.e("AudioTrackPlayer", "play: audioTrack is null");
            return;
        }

        try {
            track.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        synchronized (this) {
            // Only a playing track is stopped; flush then discards any data still queued.
            if (track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                Log.e("AudioTrackPlayer", "play: audioTrack is null");
                return;
            }

            try {
                track.stop();
                track.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isReady() {
        return track != null && track.getState() == AudioTrack.STATE_INITIALIZED;
    }


    public void writeBuffer(byte[] buffer) {
        synchronized (this) {
            try {
                if (track != null) {
                    // In streaming mode this write blocks until the bytes are queued, and it holds
                    // the monitor while blocked, so stop and release wait for it.
                    track.write(buffer, 0, buffer.length);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVolume(float volumeLeft) {
        if (track == null) return;
        // Clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0, and both channels get the same value.
        volume = Math.min(1, Math.max(0, volumeLeft));
        track.setStereoVolume(volume, volume);
    }

    public void release() {
        synchronized (this) {
            // A failing stop is logged but does not prevent release; nulling the track turns later
            // calls into no-ops.
            if (track != null) {
                try {
                    track.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                track.release();
                track = null;
            }
        }
    }
}
