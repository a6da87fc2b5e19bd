/*
 * Runs the debug event overlay under Robolectric. setUp shows the singleton window from a bare
 * Service, then picks it out of the shadow window manager, and tearDown dismisses it. The tests
 * log events through AnalyticsHelper and drive the window with synthetic touches built by touch.
 * They then check either the intent the service started or the window's layout x. A press released
 * at once counts as a tap, and a press held before moving counts as a drag.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.utils.SharedContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay shows each event the app logs; a tap opens EventBrowseActivity with them,
 * a drag moves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventFloatWindowTest {

    /** Any Service can host the window; the app has none of its own. */
    public static class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private Application app;
    private Service service;
    private LinearLayout window;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedContext.context = app;
        service = Robolectric.setupService(HostService.class);
        EventFloatWindow.getInstance().show(service);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow keeps every view added to the window manager in order of adding.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The overlay is taken as the last view, so nothing may add a window between show and this
        // line.
        window = (LinearLayout) views.get(views.size() - 1);
    }

    @After
    public void tearDown() {
        // The window is a singleton that outlives each test, so it is dismissed here and the next
        // setUp's show does not meet a window that is still up.
        EventFloatWindow.getInstance().dismiss();
    }

    /** Each event the app logs shows in the window; "Data" opens the list of them, by version. */
    @Test
    public void showsLoggedEventsAndTapOpensTheirList() {
        // Child 0 is the fixed "Data" label; event rows follow it as later children.
        assertEquals("Data", ((TextView) window.getChildAt(0)).getText().toString());
        AnalyticsHelper.logEventWithParam("effect_click", "2.5.0");
        AnalyticsHelper.logEvent("save_click");
        // The event text appears only after the main looper runs what logging posted, so the
        // looper is drained before the window is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two events were logged, yet child 1 shows the later one, save_click.
        TextView event = (TextView) window.getChildAt(1);
        assertEquals("save_click", event.getText().toString());

        // Down and up at one point with no pause between them is a tap, so the window starts the
        // browse activity.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(EventBrowseActivity.class.getName(), started.getComponent().getClassName());
        // The window is started from a Service, not an Activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK; the mask checks for that flag among any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        EventBrowseActivity browser = Robolectric.buildActivity(EventBrowseActivity.class, started).setup().get();
        // The browse screen's views are reached by position: content root, then its scroll
        // container, then the list inside it.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // Each version is a heading followed by its events. effect_click was logged with 2.5.0,
        // giving "2.5.0", "effect_click". save_click had no parameter and lands under "No
        // version".
        assertEquals(Arrays.asList("2.5.0", "effect_click", "No version", "save_click"), lines);
    }

    @Test
    public void dragMovesWindowWithoutOpening() throws InterruptedException {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // x is recorded before the drag so the move can be checked as a difference.
        int x = params.x;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // held past 120 ms (real clock) before moving: a drag
        Thread.sleep(150);
        // The finger moves from x 10 to x 60, a shift of 50 pixels with y unchanged.
        touch(MotionEvent.ACTION_MOVE, 60, 10);
        touch(MotionEvent.ACTION_UP, 60, 10);
        // The window's x follows the finger by the same 50 pixels.
        assertEquals(x + 50, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        // A drag must not also count as a tap.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both down time and event time are the current uptime, and x and y are in the window's
        // own coordinates.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(e);
        e.recycle();
    }
}
