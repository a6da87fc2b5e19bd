/*
 * Each test builds SettingActivity on the application from billingApp, taps rows and reads back
 * the intent that the activity's shadow recorded as started. setUp clears shared static state
 * first: the ExportManager singleton, the unread count and ButterKnife's debouncer flag. That
 * keeps the results the same whatever order the tests run in. The feedback test also reaches mail
 * through VipActivity's footer link and ServiceFailedDialog. The paid test sets the Billing flags
 * before building the screen. The span helper is package-private and is reused by
 * SubInfoActivityTest.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.dialog.ServiceFailedDialog;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.status.ExportManager;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import static com.prilaren.indie.UiHelpers.billingApp;
import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each settings row does what its code says (and the screen's analytics event
 * reaches the tracker), and every feedback entry hands on to a mail app. Then the paid header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The application supplies the package name and string resources that the assertions
        // compare against.
        app = billingApp();
        // Clears the ExportManager singleton so the rated flag read in rowsDoWhatTheySay comes
        // from this test's own preferences.
        freshExportState();
        // Zero hides the unread badge; only feedbackEntriesOpenMail raises it, to 3.
        AppConfig.unreadCount = 0;
        // ButterKnife's debouncer drops clicks while this static flag is false and turns it back
        // on from a posted runnable. A click whose re-enable never ran, in this test or an earlier
        // one, would swallow the next tap.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void rowsDoWhatTheySay() {
        // Drops log entries from earlier work so the tracker check below sees only what building
        // this activity logged.
        ShadowLog.clear();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The screen's analytics event reaches the tracker
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").stream().anyMatch(item -> item.msg.contains("设置_进入设置页面")));

        // Without the paid flags, the screen shows the unpaid layout: join row and banner visible,
        // pro title gone.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_join).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_pro_user_title).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adBanner).getVisibility());
        assertEquals("Version 2.6.9. All rights reserved.", text(settings, R.id.tv_copyright));

        // Both upsell rows open VipActivity and differ only in the "type" extra: 10 for join, 11
        // for remove-watermark.
        assertEquals(10, vipType(click(settings, R.id.rl_join)));
        assertEquals(11, vipType(click(settings, R.id.ll_remove_watermark)));
        assertEquals(SubInfoActivity.class.getName(), click(settings, R.id.ll_sub_info).getComponent().getClassName());

        // Share wraps an ACTION_SEND intent in a chooser; the inner one is read back from
        // EXTRA_INTENT, and its text ends with this package's id.
        Intent share = click(settings, R.id.ll_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // The rated flag starts false because of freshExportState, and tapping rate both opens the
        // market URL and sets it.
        assertFalse(ExportManager.getInstance().isRated());
        Intent store = click(settings, R.id.ll_rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(ExportManager.getInstance().isRated());

        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackEntriesOpenMail() {
        // Set before building, so the badge shows 3 when the screen first lays out.
        AppConfig.unreadCount = 3;
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_unread).getVisibility());
        assertEquals("3", text(settings, R.id.tv_unread));

        assertMail(click(settings, R.id.ll_feedback));
        // After feedback, a pause/resume cycle brings the badge down to GONE.
        controller.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_unread).getVisibility());

        // the purchase screen's "Contact us"
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", 10)).setup().get();
        // The footer's links are ClickableSpans, so the test finds the one whose text equals the
        // feedback button string and calls its onClick directly.
        TextView bottom = vip.findViewById(R.id.tv_sub_tip);
        span(bottom, app.getString(R.string.sub_bottom_tip_feedback_btn)).onClick(bottom);
        assertMail(shadowOf(vip).getNextStartedActivity());

        // the service-failed dialog, shown by an activity that owns it
        ServiceFailedDialog failed = new ServiceFailedDialog(vip);
        // Owner set before show; the feedback tap's started activity is then recorded on vip's
        // shadow.
        failed.setOwnerActivity(vip);
        failed.show();
        failed.findViewById(R.id.tv_feedback).performClick();
        assertMail(shadowOf(vip).getNextStartedActivity());
        // OK dismisses the dialog.
        failed.findViewById(R.id.btn_ok).performClick();
        assertFalse(failed.isShowing());
    }

    @Test
    public void paidUserSeesProHeader() {
        // a paid state, which only a test can set
        Billing.isVip = true;
        Billing.isUnlocked = true;
        Billing.hasSubscription = true;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The pro header views become visible and every upsell and update view below is hidden.
        for (int id : new int[]{R.id.iv_vip_icon, R.id.tv_pro_user_title, R.id.tv_pro_user_tip}) {
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.tv_up_tip, R.id.tv_update, R.id.tv_join, R.id.ll_remove_watermark}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        assertEquals("Indie PRO member", text(settings, R.id.tv_pro_user_title));
        // INVISIBLE rather than GONE: the banner keeps its space in the layout.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.adBanner).getVisibility());
        // For a paid user the join row starts nothing, so click returns null.
        assertNull(click(settings, R.id.rl_join));
    }

    /**
     * Clicks, runs 100 ms of main-looper work (including the debouncer's re-enable), then takes
     * and consumes the next started intent; null when nothing started.
     */
    private static Intent click(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        idle(100);
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Also checks that the target is VipActivity; returns -1 when the intent has no "type" extra.
     */
    private static int vipType(Intent intent) {
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("type", -1);
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The data is exactly "mailto:", so the intent names no address.
     */
    private static void assertMail(Intent intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
    }

    /**
     * Returns the first span whose covered text equals label exactly. Throws AssertionError when
     * none matches, and fails the cast when the view's text is not Spanned.
     */
    static ClickableSpan span(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                return span;
            }
        }
        throw new AssertionError("no link " + label);
    }
}
