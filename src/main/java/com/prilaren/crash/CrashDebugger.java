/*
 * Entry point that does nothing unless debug is true, and otherwise installs a process-wide
 * uncaught-exception hook and starts ANR tracking. The hook records the crash through
 * CrashRecorder, pauses, then passes the crash to the default handler that was set before install.
 * Tracking starts an AnrWatchdog thread and updates currentActivity on every resume, which the
 * watchdog reads when it reports a stall.
 */
package com.prilaren.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class CrashDebugger {

    /**
     * Written on the main thread and read on the watchdog thread, hence volatile; it stays null
     * until the first activity resumes.
     */
    static volatile String currentActivity; // name of the last resumed activity

    public static void install(boolean debug, final Application app) {
        if (!debug) return;
        installCrashHandler();
        installActivityTracker(app);
    }

    private static void installCrashHandler() {
        try {
            // Captured before replacement so the new handler can delegate and normal crash
            // handling still runs after recording.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e("CrashDebugger", "uncaughtException: " +
                            "msg=" + e.getMessage() +
                            " thread=" + t.getName());

                    // record crash.
                    CrashRecorder recorder = CrashRecorder.getInstance();
                    recorder.recordCrash(e, null);

                    // 短暂延迟后再交给默认处理器.
                    try {
                        // recordCrash only queues work on the recorder's executor, so this pause
                        // gives that thread time to write the file before the default handler
                        // runs.
                        Thread.currentThread().sleep(600);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // hand over to the default handler
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CrashDebugger", "initCrashCatcher: init crash-catcher failed");
            e.printStackTrace();
        }
    }

    private static void installActivityTracker(Application app) {
        // 启动ANR检测线程.
        // 启动 activity 周期跟踪.
        new Thread(new AnrWatchdog()).start();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // getCanonicalName returns null for anonymous or local classes; recordAnr then
                // stores "".
                currentActivity = activity.getClass().getCanonicalName();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
