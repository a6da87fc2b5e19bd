// Stand-in for the maker's SDK analytics tracker: writes each event to the log.
package com.prilaren.googleanalysis;

import android.util.Log;

public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void sendEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void sendCategoryEvent(String category, String event, String version) {
        Log.i(TAG, "event: " + category + " / " + event + " (" + version + ")");
    }

    public static void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void trackEvent(String event, String version) {
        Log.i(TAG, "event: " + event + " (" + version + ")");
    }

    public static void trackEvent(String event, String key, String value) {
        Log.i(TAG, "event: " + event + " " + key + "=" + value);
    }

    public static void setUserProperty(String property, String value) {
        Log.i(TAG, "user property: " + property + " = " + value);
    }

    public static void logEvent(String category, String event, String version) {
        Log.i(TAG, "event: " + category + " / " + event + " (" + version + ")");
    }
}
