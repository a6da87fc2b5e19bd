package com.prilaren.crash;

import com.prilaren.crash.bean.CrashLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Helpers for the crash tests: a fresh recorder, and blocking reads through queryRecords. */
final class CrashRecorderTestSupport {

    private CrashRecorderTestSupport() {
    }

    /** Drops the singleton, so the next getInstance() reads the file of the current test's app. */
    static void resetRecorder() throws Exception {
        Field f = CrashRecorder.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** queryRecords runs after every task queued before it, so this also waits for those writes. */
    static List<CrashLog> query(boolean resolved, boolean isException) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<CrashLog>> result = new AtomicReference<>();
        CrashRecorder.getInstance().queryRecords(list -> {
            result.set(list);
            done.countDown();
        }, resolved, isException);
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("query timed out");
        return result.get();
    }
}
