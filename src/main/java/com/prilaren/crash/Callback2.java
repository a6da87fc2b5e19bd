package com.prilaren.crash;

/**
 * Result callback of CrashRecorder. It is called on the recorder's own thread.
 */
public interface Callback2<T> {

    void onResult(T result);

}
