/*
 * Binds a crash entry and an already resolved ANR entry through CrashLogAdapter in a RecyclerView
 * on a plain activity. The view is laid out at a fixed size so that both rows exist as children.
 * The test reads each row's name, count, trace text, checkbox state and strike-through. It then
 * clicks the crash row's checkbox and checks that the entry is now resolved and that the listener
 * heard about exactly that entry.
 */
package com.prilaren.crash.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;
import com.prilaren.debug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The crash-log rows show each entry, and the checkbox marks it resolved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogAdapterTest {

    @Test
    public void listsCrashAndAnrAndResolves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is the activity's content view, so its rows inflate with the activity's context
        // and theme.
        activity.setContentView(list);

        CrashLog crash = new CrashLog();
        // Type 0 is a crash, whose row reads from the exception field. The ANR below uses type 1
        // and the anr field.
        crash.type = 0;
        // The expected trace text is the message, then a newline, then lines starting with "at ",
        // as checked on row 0.
        crash.exception = new ExceptionLog("java.lang.NullPointerException", "npe", new Throwable().getStackTrace());
        crash.crashCount = 3;
        CrashLog anr = new CrashLog();
        anr.type = 1;
        anr.anr = new AnrLog("com.example.SomeActivity", new Throwable().getStackTrace());
        anr.crashCount = 1;
        // Marked resolved in advance, to check the checked box and the strike-through on row 1.
        anr.resolved = true;

        CrashLogAdapter adapter = new CrashLogAdapter();
        final List<CrashLog> resolvedChanges = new ArrayList<>();
        // Only resolve changes are collected. Item clicks are not exercised.
        adapter.setListener(new CrashLogAdapter.CrashLogListener() {
            @Override
            public void onItemClick(int position, CrashLog crashLog) {
            }

            @Override
            public void onResolveChanged(int position, CrashLog crashLog) {
                resolvedChanges.add(crashLog);
            }
        });
        list.setAdapter(adapter);
        // The logs are set after the adapter is attached, so the change reaches a list that is
        // already bound.
        adapter.setCrashLogs(Arrays.asList(crash, anr));
        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView create its row
        // views. Without it, getChildCount would have nothing to return for these checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        View row0 = list.getChildAt(0);
        assertEquals("java.lang.NullPointerException", text(row0, R.id.tv_exception_name));
        // crashCount is shown as plain text.
        assertEquals("3", text(row0, R.id.tv_count));
        assertTrue(text(row0, R.id.tv_exception_trace).startsWith("npe\nat "));
        CheckBox check = row0.findViewById(R.id.cb_resolve);
        assertFalse(check.isChecked());

        View row1 = list.getChildAt(1);
        TextView anrName = row1.findViewById(R.id.tv_exception_name);
        // For an ANR, the name field shows the activity name, not an exception class.
        assertEquals("com.example.SomeActivity", anrName.getText().toString());
        assertTrue(((CheckBox) row1.findViewById(R.id.cb_resolve)).isChecked());
        // A resolved entry's name is drawn with the strike-through paint flag.
        assertTrue((anrName.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // A click on the unchecked box of the crash row sets resolved on the entry itself and
        // reports exactly that entry once.
        check.performClick();
        assertTrue(crash.resolved);
        assertEquals(1, resolvedChanges.size());
        assertSame(crash, resolvedChanges.get(0));
    }

    /**
     * Reads the text of the TextView with the given id in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
