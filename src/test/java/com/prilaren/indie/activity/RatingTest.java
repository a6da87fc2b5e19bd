/*
 * Each test starts with a running RemoteServer and a config that has finished loading, so the
 * remote check is over before the first visit. setUp waits until the rate popup is enabled and the
 * shared HTTP client has no running or queued call. A visit opens SaveActivity on a one-colour
 * photo and gives the looper 800 ms. rateDialog() reports only a RateDialog that is still showing,
 * so each visit is judged by itself. The open, photo and await helpers come from SaveActivityTest,
 * and the export-state reset and idle come from SplashActivityTest.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.dialog.RateDialog;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.http.HttpUtil;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;

import static com.prilaren.indie.activity.SaveActivityTest.await;
import static com.prilaren.indie.activity.SaveActivityTest.open;
import static com.prilaren.indie.activity.SaveActivityTest.photo;
import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each visit to the result screen is counted once the ad step is over (no ad ever
 * loads); at the counts the pop-rating config names (bundled: 2, 5, 10) the rate dialog comes up,
 * once the remote version check has run, and five stars open the store. Then the threshold rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingTest {

    private RemoteServer server;

    @Before
    public void setUp() throws Exception {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        // Starts each test with fresh export state, so the visit count the rating rule reads
        // starts over.
        freshExportState();
        Billing.isUnlocked = false;
        // ButterKnife's click guard is a static flag that the end of an earlier test may leave
        // off; without re-arming it the first click could be dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        server = RemoteServer.start();
        ConfigManager.getInstance().load();
        Dispatcher http = HttpUtil.getInstance().getClient().dispatcher();
        // SaveActivityTest.await returns quietly at its deadline, so the next line is what fails
        // when the popup never gets enabled.
        await(() -> ConfigManager.getInstance().isRatePopupEnabled()
                && http.runningCallsCount() + http.queuedCallsCount() == 0);
        assertTrue(ConfigManager.getInstance().isRatePopupEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void secondVisitAsksForRatingAndOpensStore() throws Exception {
        SaveActivity first = visit();
        // Visit 1 is not one of the named counts, so it shows the ad banner and no dialog.
        assertEquals(View.VISIBLE, first.findViewById(R.id.adBanner).getVisibility());
        assertNull(rateDialog());

        SaveActivity second = visit();
        RateDialog dialog = rateDialog();
        dialog.findViewById(R.id.fivestar).performClick();

        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name.
        assertEquals("market://details?id=" + second.getPackageName(), store.getDataString());
        assertTrue(ExportManager.getInstance().isRated());
    }

    /** Rating threshold rule: only at the named counts, paid or not, and never once rated. */
    @Test
    public void asksOnlyAtConfiguredCounts() throws Exception {
        List<Integer> asked = new ArrayList<>();
        for (int count = 1; count <= 10; count++) {
            // Paid status alternates with the count: visits 2 and 10 run unlocked and visit 5 runs
            // locked, so the asked counts show that paying makes no difference.
            Billing.isUnlocked = count % 2 == 0;
            visit();
            RateDialog dialog = rateDialog();
            if (dialog != null) {
                asked.add(count);
                // Choosing unlike closes the dialog without marking the app rated, so later counts
                // still ask.
                dialog.findViewById(R.id.unlike).performClick();
            }
        }
        assertEquals(Arrays.asList(2, 5, 10), asked);

        // From here on the app counts as rated, and none of the next ten visits brings up the
        // dialog.
        ExportManager.getInstance().markRated();
        for (int count = 11; count <= 20; count++) {
            visit();
            assertNull(rateDialog());
        }
    }

    private static SaveActivity visit() throws Exception {
        // Clearing the dialog record means getLatestDialog sees only what this visit shows.
        ShadowDialog.reset();
        // The same colour for both halves makes photo() write a single PNG that serves as both
        // files.
        SaveActivity save = open(photo(0xFFFF0000, 0xFFFF0000), new Intent());
        // The 800 ms of looper time lets delayed work from opening the screen run before the
        // dialog is checked.
        idle(800);
        return save;
    }

    private static RateDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed still counts as the latest one, so isShowing is checked as
        // well.
        return dialog instanceof RateDialog && dialog.isShowing() ? (RateDialog) dialog : null;
    }
}
