package com.prilaren.googleanalysis.debug.activity;

import android.app.Activity;

/**
 * The screen the event float window's "Data" button opens. Nothing in the app keeps a list of
 * events for it to show, so it is a plain screen.
 */
public class EventBrowseActivity extends Activity {
}
