package com.prilaren.indie.jni;

/**
 * Reads one audio file through native-lib for the music panel: its duration and the wave drawn
 * under the crop bar. A file the native side cannot read leaves the cropper destroyed from the
 * start, which callers check with isDestroy().
 */
public class AudioCropper {

    static {
        System.loadLibrary("native-lib");
    }

    private static final double _1_SEC_ = 1000000.0;

    private long nativeObj;

    public AudioCropper(String path) {
        nativeObj = nativeInit(path);
    }

    public synchronized boolean isDestroy() {
        return nativeObj == 0L;
    }

    /**
     * In seconds; 0 once destroyed.
     */
    public synchronized double getDuration() {
        if (nativeObj == 0L) return 0;
        return nativeGetDuration(nativeObj);
    }

    /**
     * count wave values over durationUs from startUs, each the loudest sample (0..32767) of its
     * share of the range. Null once destroyed or for an empty request.
     */
    public synchronized short[] getPCMArray(int startUs, long durationUs, Integer count) {
        if (nativeObj == 0L) return null;
        return nativeGetPCMArray(nativeObj, startUs / _1_SEC_, durationUs / _1_SEC_, count);
    }

    public synchronized void destroy() {
        if (nativeObj == 0L) return;
        nativeDestroy(nativeObj);
        nativeObj = 0L;
    }

    private native long nativeInit(String path);

    private native void nativeDestroy(long nativeObj);

    private native double nativeGetDuration(long nativeObj);

    private native short[] nativeGetPCMArray(long nativeObj, double start, double duration, int count);
}
