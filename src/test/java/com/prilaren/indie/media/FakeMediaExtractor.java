package com.prilaren.indie.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaExtractor stand-in for tests: serves clips registered by path, whose samples carry times
 * and sync flags and can be sought (what the device's extractor reads from a file). One track is
 * selected at a time. Video samples hold their frame number; sound samples hold 16-bit PCM of a
 * constant level, which Robolectric's pass-through codec hands on as decoded sound.
 */
@Implements(MediaExtractor.class)
public class FakeMediaExtractor {

    private static final Map<String, List<Track>> clips = new HashMap<>();

    private List<Track> tracks = new ArrayList<>();
    private Track selected;
    private int index;

    /**
     * A clip of frameCount frames of frameUs each, a sync frame every syncEvery frames, with
     * 44.1 kHz stereo sound of 512-byte samples when withSound.
     */
    public static void addClip(String path, int width, int height, int frameCount, long frameUs, int syncEvery,
                               boolean withSound) {
        List<Track> tracks = new ArrayList<>();
        long durationUs = frameCount * frameUs;
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
        video.setLong(MediaFormat.KEY_DURATION, durationUs);
        Track videoTrack = new Track(video, (short) 0);
        for (int i = 0; i < frameCount; i++) {
            videoTrack.add(i * frameUs, 64, i % syncEvery == 0);
        }
        tracks.add(videoTrack);
        if (withSound) {
            MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audio.setLong(MediaFormat.KEY_DURATION, durationUs);
            Track audioTrack = new Track(audio, (short) 1000);
            // 128 stereo frames per sample
            for (long frame = 0; frame * 1000000L / 44100 < durationUs; frame += 128) {
                audioTrack.add(frame * 1000000L / 44100, 512, true);
            }
            tracks.add(audioTrack);
        }
        clips.put(path, tracks);
    }

    @Resetter
    public static void reset() {
        clips.clear();
    }

    @Implementation
    protected void setDataSource(String path) {
        List<Track> clip = clips.get(path);
        if (clip == null) {
            throw new IllegalArgumentException("no clip at " + path);
        }
        tracks = clip;
    }

    @Implementation
    protected final int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return tracks.get(index).format;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected = tracks.get(index);
        this.index = 0;
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected = null;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (selected == null || index >= selected.times.size()) {
            return -1;
        }
        int size = selected.sizes.get(index);
        buffer.position(offset);
        for (int i = 0; i < size / 2; i++) {
            buffer.putShort(selected.fill == 0 ? (short) index : selected.fill);
        }
        buffer.position(offset);
        buffer.limit(offset + size);
        return size;
    }

    @Implementation
    protected boolean advance() {
        if (selected == null || index >= selected.times.size()) {
            return false;
        }
        index++;
        return index < selected.times.size();
    }

    @Implementation
    protected long getSampleTime() {
        return selected == null || index >= selected.times.size() ? -1 : selected.times.get(index);
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return selected == null || index >= selected.times.size() ? -1 : tracks.indexOf(selected);
    }

    @Implementation
    protected int getSampleFlags() {
        return selected != null && index < selected.times.size() && selected.syncs.get(index)
                ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    /**
     * Goes to the last sync sample at or before timeUs (the first one when none is); the other
     * modes are not used here.
     */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (selected == null) {
            return;
        }
        int found = 0;
        for (int i = 0; i < selected.times.size(); i++) {
            if (selected.times.get(i) > timeUs) {
                break;
            }
            if (selected.syncs.get(i)) {
                found = i;
            }
        }
        index = found;
    }

    @Implementation
    protected void release() {
        selected = null;
    }

    private static class Track {
        final MediaFormat format;
        final short fill;
        final List<Long> times = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();
        final List<Boolean> syncs = new ArrayList<>();

        Track(MediaFormat format, short fill) {
            this.format = format;
            this.fill = fill;
        }

        void add(long timeUs, int size, boolean sync) {
            times.add(timeUs);
            sizes.add(size);
            syncs.add(sync);
        }
    }
}
