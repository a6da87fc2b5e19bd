package com.prilaren.indie.manager;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** J48: each AnalyticsHelper call reaches the log through the AnalyticsTracker stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsHelperTest {

    @Test
    public void eventsReachTheLog() {
        ShadowLog.clear();
        AnalyticsHelper.logEvent("home_enter");
        AnalyticsHelper.logEventWithParam("effect_click", "1.2");
        AnalyticsHelper.logEventWithParams("filter_use", "name", "warm");
        AnalyticsHelper.logUserProperty("channel", "debug");
        assertTrue(logged("home_enter"));
        assertTrue(logged("effect_click"));
        assertTrue(logged("filter_use") && logged("warm"));
        assertTrue(logged("channel"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }
}
