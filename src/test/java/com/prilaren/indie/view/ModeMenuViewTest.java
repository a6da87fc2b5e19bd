/*
 * Hosts a ModeMenuView in a real Robolectric activity, records every label the menu reports
 * through its click listener, and drives the menu by clicking the label views it holds. The main
 * looper is run on after setup, so layout and posted steps have happened before a test starts.
 * Those steps can already report the mode in place, so the tests check the last entry or whether
 * an entry is present, never the list's size.
 */
package com.prilaren.indie.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mode menu: two labels, video and photo, between spacers. A tap on the other mode reports it,
 * a tap while the menu is locked does not. (At rest, the menu also reports the mode in place after
 * each layout and scroll step.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ModeMenuViewTest {

    private ModeMenuView menu;
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new ModeMenuView(activity);
        FrameLayout root = new FrameLayout(activity);
        // At mdpi one dp is one pixel, so 360 px spans the full 360dp screen.
        root.addView(menu, new FrameLayout.LayoutParams(360, 40));
        activity.setContentView(root);
        menu.setClickMenuItemListener(reported::add);
        idle();
    }

    @Test
    public void tapOnTheOtherModeReportsIt() {
        assertTrue(menu.isVideoItem("Video"));
        assertTrue(menu.isPhotoItem("Photo"));

        item("Photo").performClick();
        assertEquals("Photo", reported.get(reported.size() - 1));
    }

    @Test
    public void lockedMenuIgnoresTaps() {
        menu.setResponse(false);
        item("Photo").performClick();
        assertFalse(reported.contains("Photo"));

        menu.setResponse(true);
        item("Photo").performClick();
        assertTrue(reported.contains("Photo"));
    }

    private View item(String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Spacers are skipped as children without a labelled first child; the cast expects an
            // item's first child to be a TextView.
            if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0
                    && label.contentEquals(((TextView) ((ViewGroup) item).getChildAt(0)).getText())) {
                return item;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void idle() {
        // Runs the tasks due on the main looper within the next 100 ms of Robolectric's clock, so
        // work the menu posts with a delay of up to 100 ms has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
