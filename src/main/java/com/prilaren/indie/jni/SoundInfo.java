package com.prilaren.indie.jni;

/**
 * One sound for the AudioMixer: which file, where in it to start (srcBeginTime), where on the
 * timeline it plays (beginTime) and for how long. Times are microseconds; AudioMixer hands them to
 * the native side in seconds.
 */
public class SoundInfo {

    public int id;
    public String filepath;
    public double srcBeginTime;
    public double beginTime;
    public double duration;
    public float volume;
    public float speed;
    public boolean fadeIn;
    public boolean fadeOut;

    public SoundInfo(int id, String filepath, double srcBeginTime, double beginTime, float volume, float speed,
                     boolean fadeIn, boolean fadeOut, double duration) {
        this.id = id;
        this.filepath = filepath;
        this.srcBeginTime = srcBeginTime;
        this.beginTime = beginTime;
        this.volume = volume;
        this.speed = speed;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.duration = duration;
    }
}
