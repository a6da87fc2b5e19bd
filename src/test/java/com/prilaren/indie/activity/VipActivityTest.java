/*
 * Tests the purchase screen's paths for an unpaid user under Robolectric, building the activity
 * with a type extra and reading its views, toasts, dialogs and started intents. They share static
 * state: Billing's flags, the "billing" preferences, the ConfigManager singleton and
 * ExportManager. setUp resets that state before each test. Preferences such as the draw or the
 * trial start must be written before the screen is opened, and the remote rating check must have
 * run first wherever the review panel is expected.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.dialog.TipDialog;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.http.HttpUtil;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;

import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For an unpaid user: buying through the Play Billing stand-in ends unpaid, and a
 * review, once the remote rating check has run, earns the 7-day trial. Then the rules: which entry
 * shows what, and who is offered the review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipActivityTest {

    /**
     * One day in milliseconds, 86,400,000, so the trial offsets below read as whole days plus or
     * minus a minute.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the application's static context at the Robolectric application before
        // Billing.init runs, since init is passed the same app.
        MyApplication.appContext = app;
        Billing.init(app);
        // Runs whatever Billing.init posted to the main looper, so each test starts from a settled
        // billing state.
        shadowOf(Looper.getMainLooper()).idle();
        freshExportState();
        // Butterknife's debouncer turns itself off after a click until a posted task turns it on
        // again; forcing it on keeps the clicks in a test from being dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void purchaseEndsUnpaid() {
        VipActivity vip = open(9);
        assertTrue(vip.findViewById(R.id.ll_sub_yearly).isSelected());

        // Both plans go the same way: select the row, then confirm, and each must end with a
        // toast, no thank-you dialog, no unlock and the screen still open.
        for (int plan : new int[]{R.id.ll_sub_yearly, R.id.ll_pur_onetime}) {
            click(vip, plan);
            click(vip, R.id.ll_confirm);

            assertEquals("This item is not available", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);
            assertFalse(Billing.isVip);
            assertFalse(Billing.isUnlocked);
            assertFalse(vip.isFinishing());
        }
    }

    @Test
    public void reviewEarnsSevenDayTrial() throws Exception {
        // Must run before the activity is built, as the test expects the review panel to be
        // decided when the screen sets up.
        remoteRatingChecked();
        // A draw of 0 is below the threshold of 50, so the panel is offered.
        luckyNum(0);
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", 9)).setup();
        VipActivity vip = controller.get();
        idle(100);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_review_panel).getVisibility());

        vip.findViewById(R.id.tv_go_review).performClick();
        // The tap on the review button is expected to start the store page for this package and
        // mark the app as rated, without unlocking yet.
        Intent store = shadowOf(vip).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(ExportManager.getInstance().isRated());
        assertFalse(Billing.isVip);

        // back from the store
        controller.pause().stop().restart().start().resume();
        idle(100);
        TipDialog thanks = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(app.getString(R.string.rated_suc_tip), text(thanks.findViewById(R.id.tv_tip)));
        assertTrue(Billing.isVip && Billing.isUnlocked && Billing.hasSubscription);
        thanks.findViewById(R.id.tv_ok).performClick();
        assertTrue(vip.isFinishing());

        // the trial holds for 7 days; at the next start after them the app is locked again
        trialStartedAgo(7 * DAY - 60_000);
        assertTrue(Billing.isFreeTrialActive());
        // 604,860,000 ms ago is one minute past seven days; Billing.init re-reads the start time
        // and drops all three flags.
        trialStartedAgo(7 * DAY + 60_000);
        Billing.init(app);
        idle(100);
        assertFalse(Billing.isVip || Billing.isUnlocked || Billing.hasSubscription);
    }

    /**
     * Each entry the code has opens the screen with the bundled prices (the stand-in store lists
     * none); only the splash entry (12) leaves out the monthly plan and returns to the camera.
     */
    @Test
    public void everyEntryShowsThePrices() {
        // A plain activity serves as the caller, so every intent the launch helpers start is
        // queued on its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.launch(caller, 14, "bg %s");
        // Twelve types here plus type 14 above give 13 queued intents; the watermark entry added
        // below makes the 14 checked.
        for (int type : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15}) {
            VipActivity.launchWithEvents(caller, type, null, new String[]{"unlock"}, null);
        }
        List<Intent> entries = new ArrayList<>();
        // Drains the caller's queue until it returns null.
        for (Intent next; (next = shadowOf(caller).getNextStartedActivity()) != null; ) {
            entries.add(next);
        }
        // the result screen's watermark toggle
        entries.add(new Intent(app, VipActivity.class).putExtra("type", 1).putExtra("promotionTag", "保存页水印2"));
        assertEquals(14, entries.size());

        for (Intent entry : entries) {
            int type = entry.getIntExtra("type", -1);
            ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, entry).setup();
            VipActivity vip = controller.get();
            idle(100);
            assertEquals("$2.99", text(vip.findViewById(R.id.tv_monthly_price)));
            assertEquals("$19.99", text(vip.findViewById(R.id.tv_yearly_price)));
            assertEquals("Only $1.66/month", text(vip.findViewById(R.id.tv_yearly_tip0)));
            assertEquals("then $19.99/year", text(vip.findViewById(R.id.tv_confirm_tip)));
            assertEquals("$29.99", text(vip.findViewById(R.id.tv_onetime_price)));
            assertEquals(app.getString(R.string.get_3_day_trial), text(vip.findViewById(R.id.tv_confirm)));
            assertEquals(type == 12 ? View.GONE : View.VISIBLE, vip.findViewById(R.id.ll_sub_monthly).getVisibility());

            vip.onBackPressed();
            // The start of the camera screen is read from the application's shadow; for every type
            // but 12 none is expected.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(type == 12, next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
            assertTrue(vip.isFinishing());
            // its banner scrolls until it is destroyed
            controller.pause().stop().destroy();
        }
    }

    /** The review is offered when the install's draw is below the configured rate, and once. */
    @Test
    public void reviewOfferedBelowTheRateOnce() throws Exception {
        remoteRatingChecked();
        int rate = ConfigManager.getInstance().getRatePopupThreshold();
        assertEquals(50, rate);

        // A draw equal to the rate is not below it, so no panel; 49 below is, and an active free
        // trial hides it again.
        luckyNum(rate);
        assertEquals(View.GONE, open(9).findViewById(R.id.rl_review_panel).getVisibility());
        luckyNum(rate - 1);
        assertEquals(View.VISIBLE, open(9).findViewById(R.id.rl_review_panel).getVisibility());
        Billing.startFreeTrial(7);
        assertEquals(View.GONE, open(9).findViewById(R.id.rl_review_panel).getVisibility());
    }

    /**
     * setup drives create, start and resume; the idle then runs work the screen posted while
     * opening.
     */
    private VipActivity open(int type) {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", type)).setup().get();
        idle(100);
        return vip;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private SharedPreferences billingPrefs() {
        return app.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    /** The install's draw, made once by Billing; set here so the test knows which side it is on. */
    private void luckyNum(int value) {
        // commit writes synchronously, so the value is stored before the next screen is opened.
        billingPrefs().edit().putInt("lucky_num", value).commit();
    }

    /** As if the clock had moved on since the trial started. */
    private void trialStartedAgo(long millis) {
        // Stores a start time that lies millis before now, which is how Billing measures the
        // trial's age.
        billingPrefs().edit().putLong("free_trial_start", System.currentTimeMillis() - millis).commit();
    }

    /** The review is offered only after the start-up check against the server has run. */
    private static void remoteRatingChecked() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        // The config singleton keeps its state between tests, so the server is started only for
        // the first test that needs it.
        if (config.isRatePopupEnabled()) {
            return;
        }
        RemoteServer server = RemoteServer.start();
        try {
            config.load();
            Dispatcher http = HttpUtil.getInstance().getClient().dispatcher();
            // Waits both for the flag and for OkHttp to have no running or queued calls, so no
            // request is still in flight when the finally block stops the server.
            await(() -> config.isRatePopupEnabled() && http.runningCallsCount() + http.queuedCallsCount() == 0);
        } finally {
            server.stop();
        }
        // await gives up silently after its timeout, so the result is asserted here.
        assertTrue(config.isRatePopupEnabled());
    }

    /**
     * Polls every 20 ms for up to 15,000 ms and returns either way; callers must check the
     * condition themselves.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
