/*
 * Detects a stalled main thread by posting a message to it and checking, after a fixed wait,
 * whether the main thread has handled it. The loop runs forever on its own thread, while
 * WatchdogHandler increments the shared tickCount on the main looper. When the count has not
 * moved, the main thread's stack is sent to CrashRecorder with the last resumed activity name.
 */
package com.prilaren.crash;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class AnrWatchdog implements Runnable {

    private final long timeoutMillis = 5000;
    @SuppressLint("HandlerLeak")
    private Handler handler;

    // 主线程消息计数.
    volatile int tickCount = 0;
    /**
     * Starts at -1 so a stall seen at tick 0 is still reported once.
     */
    private volatile int lastReportedTick = -1;

    AnrWatchdog() {
        handler = new WatchdogHandler(this, Looper.getMainLooper());
    }

    @Override
    public void run() {
        while (true) {
            // Snapshot before posting; if the main thread handles the message within 5000 ms,
            // tickCount will differ.
            int localTick = tickCount;

            // 触发 UI 线程工作，以便计数 +1
            handler.sendMessage(Message.obtain());

            // 睡眠一段时间，再次判断是否ANR
            try {
                Thread.sleep(timeoutMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 对比主线程是否有正常执行
            // 同一个计数值只会触发一次，所以不会重复存储。
            if (tickCount == localTick && tickCount != lastReportedTick) {
                Log.e("CrashDebugger", "run: ANR happened");
                lastReportedTick = tickCount;

                // UI 线程停滞了.
                Thread t = Looper.getMainLooper().getThread();
                try {
                    // record ANR.
                    CrashRecorder recorder = CrashRecorder.getInstance();
                    recorder.recordAnr(CrashDebugger.currentActivity, t.getStackTrace());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
