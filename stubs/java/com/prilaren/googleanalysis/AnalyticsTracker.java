// Stand-in for the maker's SDK analytics tracker: writes each event to the log, records its name
// under the version it is sent with (VersionRecord, for EventBrowseActivity) and shows it in the
// debug event window while that is shown.
package com.prilaren.googleanalysis;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.googleanalysis.debug.activity.EventFloatWindow;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    /**
     * One record per version, in the order first sent; events sent without one go under "".
     */
    private static final List<VersionRecord> records = new ArrayList<>();

    public static void sendEvent(String event) {
        Log.i(TAG, "event: " + event);
        record(event, "");
    }

    public static void sendCategoryEvent(String category, String event, String version) {
        Log.i(TAG, "event: " + category + " / " + event + " (" + version + ")");
        record(category + "_" + event, version);
    }

    public static void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
        record(event, "");
    }

    public static void trackEvent(String event, String version) {
        Log.i(TAG, "event: " + event + " (" + version + ")");
        record(event, version);
    }

    public static void trackEvent(String event, String key, String value) {
        Log.i(TAG, "event: " + event + " " + key + "=" + value);
        record(event, "");
    }

    public static void setUserProperty(String property, String value) {
        Log.i(TAG, "user property: " + property + " = " + value);
    }

    public static void logEvent(String category, String event, String version) {
        Log.i(TAG, "event: " + category + " / " + event + " (" + version + ")");
        record(category + "_" + event, version);
    }

    /**
     * A copy of the events recorded so far, by version.
     */
    public static List<VersionRecord> getVersionRecords() {
        List<VersionRecord> copy = new ArrayList<>();
        synchronized (records) {
            for (VersionRecord record : records) {
                VersionRecord versionCopy = new VersionRecord();
                versionCopy.version = record.version;
                versionCopy.eventList = new ArrayList<>(record.eventList);
                copy.add(versionCopy);
            }
        }
        return copy;
    }

    private static void record(String event, String version) {
        synchronized (records) {
            VersionRecord record = null;
            for (VersionRecord r : records) {
                if (TextUtils.equals(r.version, version)) {
                    record = r;
                }
            }
            if (record == null) {
                record = new VersionRecord();
                record.version = version;
                records.add(record);
            }
            record.addEvent(event);
        }
        EventFloatWindow.getInstance().setEventText(event);
    }
}
