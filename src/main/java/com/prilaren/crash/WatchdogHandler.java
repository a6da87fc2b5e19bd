/*
 * Runs on the looper it is given, the main one in AnrWatchdog, and bumps tickCount for each
 * message.
 */
package com.prilaren.crash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WatchdogHandler extends Handler {

    final AnrWatchdog watchdog;

    WatchdogHandler(AnrWatchdog keeper, Looper looper) {
        super(looper);
        watchdog = keeper;
    }

    @Override
    public void handleMessage(Message msg) {
        // 主线程处理到消息时计数 +1.
        watchdog.tickCount++;
    }
}
