package com.prilaren.indie.jni;

/**
 * Base of the Java wrappers over objects of native-lib: nativeObj holds the native pointer made by
 * nativeInit, and is 0 once destroyed (or when the native side could not make one).
 */
public abstract class NativeObject {

    static {
        System.loadLibrary("native-lib");
    }

    protected long nativeObj;

    public NativeObject() {
        nativeObj = nativeInit();
    }

    public abstract long nativeInit();

    public abstract void nativeDestroy(long nativeObj);

    /**
     * Synchronized like the subclasses' native calls, so the pointer is never freed under one of
     * them. A second call does nothing.
     */
    public synchronized void destroy() {
        if (nativeObj == 0L) return;
        nativeDestroy(nativeObj);
        nativeObj = 0L;
    }
}
