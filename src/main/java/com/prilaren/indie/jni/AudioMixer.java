/*
 * Wraps a native mixer handle held in nativeObj and forwards sound registration, timing and
 * parameter updates, deletion, playback preparation and frame reads to native methods. Each public
 * sound or playback method first checks that the handle is nonzero and returns a neutral value
 * (-1, null, 0 or nothing) when it is not. Every time value sent to native code is first divided
 * by _1_SEC_. All of these methods except getAudioCount hold the instance monitor, so they are
 * serialized against each other.
 */
package com.prilaren.indie.jni;

public class AudioMixer extends NativeObject {

    /**
     * Divisor that turns long positions into doubles before they reach native code, so 2,500,000
     * becomes 2.5; AudioMixerPlayer advances its positions by 1,000,000 per second of audio.
     */
    private static double _1_SEC_ = 1000000.0;

    @Override
    public native long nativeInit();

    @Override
    public native void nativeDestroy(long nativeObj);

    /**
     * Returns -1 without a native handle, otherwise whatever nativeAddSound returns; both trailing
     * native flags are passed as false.
     */
    public synchronized int addSound(SoundInfo soundInfo) {
        if (nativeObj == 0L) return -1;

        return nativeAddSound(nativeObj,
                soundInfo.id,
                soundInfo.filepath,
                soundInfo.srcBeginTime / _1_SEC_,
                soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_,
                soundInfo.volume,
                soundInfo.speed,
                false,
                false);
    }

    /**
     * Same as addSound except that both trailing native flags are passed as true.
     */
    public synchronized int addSoundFadeInOut(SoundInfo soundInfo) {
        if (nativeObj == 0L) return -1;

        return nativeAddSound(nativeObj,
                soundInfo.id,
                soundInfo.filepath,
                soundInfo.srcBeginTime / _1_SEC_,
                soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_,
                soundInfo.volume,
                soundInfo.speed,
                true,
                true);
    }

    public void deleteSound(int id) {
        synchronized (this) {
            if (nativeObj == 0L) return;
            nativeDeleteSound(nativeObj, id);
        }
    }

    /**
     * Takes no file path, so it only changes an id that is already registered; soundInfo.fadeIn
     * and fadeOut fill the last two native parameters.
     */
    public synchronized void updateSound(SoundInfo soundInfo) {
        if (nativeObj == 0L) return;

        nativeUpdateSound(nativeObj,
                soundInfo.id,
                soundInfo.srcBeginTime / _1_SEC_,
                soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_,
                soundInfo.volume,
                soundInfo.speed,
                soundInfo.fadeIn,
                soundInfo.fadeOut);
    }

    /**
     * Changes only the source offset, timeline position and duration of an existing id, leaving
     * volume, speed and flags as they were.
     */
    public void updateSoundTime(SoundInfo soundInfo) {
        synchronized (this) {
            if (nativeObj == 0L) return;
            nativeSetSoundTime(nativeObj,
                    soundInfo.id,
                    soundInfo.srcBeginTime / _1_SEC_,
                    soundInfo.beginTime / _1_SEC_,
                    soundInfo.duration / _1_SEC_);
        }
    }

    /**
     * AudioMixerPlayer calls this before its first readNextFrame and again after every seek.
     */
    public void prepare(long startTime) {
        synchronized (this) {
            if (nativeObj == 0L) return;
            nativePreparePlay(nativeObj, startTime / _1_SEC_);
        }
    }

    /**
     * Returns null when there is no native handle, so callers must treat null as "no data".
     */
    public synchronized byte[] readNextFrame(long time) {
        if (nativeObj == 0L) return null;
        return nativeReadFrame(nativeObj, time / _1_SEC_);
    }

    /**
     * Unlike the other sound methods this takes no lock; it reports 0 when there is no native
     * handle.
     */
    public int getAudioCount() {
        if (nativeObj == 0L) return 0;
        return nativeGetAudioCount(nativeObj);
    }

    private native int nativeAddSound(long nativeAddr, int id, String filepath, double srcBeginTime, double beginTime, double duration, float volume, float speed, boolean isEffect, boolean fadeInOut);

    private native void nativeUpdateSound(long nativeAddr, int id, double srcBeginTime, double beginTime, double duration, float volume, float speed, boolean isEffect, boolean fadeInOut);

    private native void nativeDeleteSound(long nativeAddr, int id);

    private native void nativeSetSoundParam(long nativeAddr, int id, float volume, float speed, boolean isEffect, boolean fadeInOut);

    private native void nativeSetSoundTime(long nativeAddr, int id, double srcBeginTime, double beginTime, double duration);

    private native int nativeReplaceSound(long nativeAddr, int id, int replaceId, String filepath, double srcBeginTime, double beginTime, double duration, float volume, float speed, boolean isEffect, boolean fadeInOut);

    private native void nativePreparePlay(long nativeAddr, double startTime);

    private native byte[] nativeReadFrame(long nativeAddr, double time);

    private native int nativeGetAudioCount(long nativeAddr);
}
