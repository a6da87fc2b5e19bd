/*
 * Forwards app events and user properties to the analytics tracker through static calls. Three of
 * the four wrappers swallow an OutOfMemoryError thrown while tracking, so that logging does not
 * stop the caller.
 */
package com.prilaren.indie.manager;

import com.prilaren.googleanalysis.AnalyticsTracker;

public class AnalyticsHelper {
    /**
     * Unlike the other wrappers, any error thrown here reaches the caller.
     */
    public static void logEvent(String event) {
        AnalyticsTracker.trackEvent(event);
    }

    public static void logEventWithParam(String eventWithParam, String param) {
        try {
            AnalyticsTracker.trackEvent(eventWithParam, param);
        }catch (OutOfMemoryError ignore){
        }
    }

    public static void logUserProperty(String shareKey, String param) {
        try {
            AnalyticsTracker.setUserProperty(shareKey, param);
        }catch (OutOfMemoryError ignore){
        }
    }

    public static void logEventWithParams(String eventWithParam, String keyItem, String item) {
        try {
            AnalyticsTracker.trackEvent(eventWithParam, keyItem, item);
        }catch (OutOfMemoryError ignore){
        }
    }
}
