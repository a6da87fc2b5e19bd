/*
 * Checks RatioAdapter2 inside a 360 by 52 horizontal RecyclerView on a bare activity. The listener
 * records each ratio it is offered and returns the accept field, so a test flips accept to decide
 * whether the screen takes the tap. Results are read back from the adapter's selected ratio and
 * from the row's ratio icon.
 */
package com.prilaren.indie.adapter;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ratio menu: full, 9:16 when asked for, 3:4, 4:3, 1:1 and 16:9. A tap hands index and ratio to
 * the screen, and the choice moves only when the screen accepts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RatioAdapter2Test {

    private RatioAdapter2 adapter;
    private RecyclerView list;
    /**
     * Ratios offered to the listener, in tap order.
     */
    private final List<Float> asked = new ArrayList<>();
    /**
     * The listener's answer: true keeps the tap, false rejects it.
     */
    private boolean accept = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RatioAdapter2();
        adapter.setListener((index, ratio, tapped) -> {
            asked.add(ratio);
            return accept;
        });
        FrameLayout root = new FrameLayout(activity);
        // A fixed size lets the list lay out real rows, so getChildAt can reach them.
        root.addView(list, new FrameLayout.LayoutParams(360, 52));
        activity.setContentView(root);
    }

    @Test
    public void listsTheRatios() {
        adapter.loadRatios(true);
        assertEquals(6, adapter.getItemCount());
        adapter.loadRatios(false);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void tapIsKeptOnlyWhenAccepted() {
        adapter.loadRatios(false);
        // Row 0 is selected, and after the rejected tap getSelectedRatio reads -1, so -1 is row
        // 0's full ratio.
        adapter.setSelectedIndex(0);
        list.setAdapter(adapter);
        idle();

        accept = false;
        // Without 9:16 the rows are full, 3:4, 4:3, 1:1, so row 3 offers 1.0.
        list.getChildAt(3).performClick();
        assertEquals(1.0f, asked.get(0), 0);
        assertEquals(-1.0f, adapter.getSelectedRatio(), 0);

        accept = true;
        list.getChildAt(3).performClick();
        // Idle lets the rows rebind before the icon's selected state is checked.
        idle();
        assertEquals(1.0f, adapter.getSelectedRatio(), 0);
        assertTrue(list.getChildAt(3).findViewById(com.ryzenrise.indie.R.id.iv_menu_ratio).isSelected());
    }

    private static void idle() {
        // Runs 100 ms of main-looper time so that layout and pending updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
