package com.prilaren.googleanalysis.debug.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilaren.googleanalysis.AnalyticsTracker;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

/**
 * The screen the event float window's "Data" button opens: the analytics events logged so far,
 * each version (the one an event is sent with; "No version" for the rest) above its events.
 */
public class EventBrowseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (VersionRecord record : AnalyticsTracker.getVersionRecords()) {
            TextView versionView = addText(list, TextUtils.isEmpty(record.version) ? "No version" : record.version);
            // black on the float window's yellow; the events white on the app's black window
            versionView.setBackgroundColor(Color.parseColor("#FFEB3B"));
            versionView.setTextColor(Color.BLACK);
            for (VersionEvent event : record.eventList) {
                addText(list, event.event);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    private TextView addText(LinearLayout list, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        list.addView(view);
        return view;
    }
}
