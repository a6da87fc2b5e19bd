/*
 * Forwards screen-on and screen-off broadcasts to a listener. Build it with a context, set a
 * listener, call register, and later call unregister on the same instance. The listener can be set
 * or replaced at any time; while it is null, events are dropped.
 */
package com.prilaren.indie.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ScreenStateReceiver {

    private Context context;
    private IntentFilter filter = null;
    private ScreenListener listener = null;

    /**
     * Screen on/off broadcasts reach only receivers registered at runtime through
     * Context.registerReceiver, which is how register attaches this one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (listener != null) {
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        }
    };

    public ScreenStateReceiver(Context context) {
        this.context = context;
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so each
     * call must follow a register.
     */
    public void unregister() {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();
    }

}
