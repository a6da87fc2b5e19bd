/*
 * Runs tasks on a shared background pool or posts them to the main thread through a handler
 * created on first use.
 */
package com.prilaren.indie.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    //线程池，核心线程数为8
    private static ExecutorService executor = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 10L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static Handler mainHandler;

    //在后台执行任务
    public static void runOnBackground(Runnable task) {
        executor.execute(task);
    }

    //在主线程执行任务
    public static void runOnMain(Runnable task) {
        runOnMainDelayed(task, 0);
    }

    /**
     * The handler is bound to the main looper, so tasks run on the main thread whatever thread
     * posts them. A delay of 0 puts the task at the end of the main queue.
     */
    public static void runOnMainDelayed(Runnable task, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(task, delay);
    }


}
