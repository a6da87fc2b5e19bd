/*
 * Each test opens SaveActivity through SaveActivityTest.open and then reads the static
 * AppConfig.needReexport and whether the screen is finishing. setUp clears that flag, paid status
 * and export state, so the flag can only come from the test's own steps. On the watermark path,
 * the returnRemoveWm extra is passed, the watermark button is tapped, the intent started for a
 * result is captured and a result is fed back with receiveResult. On the failed-export path, a
 * video with a duration of 0 ms is opened and the surface brought up, after which the
 * InteractDialog is shown.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.dialog.InteractDialog;
import com.prilaren.indie.manager.Billing;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import static com.prilaren.indie.activity.SaveActivityTest.open;
import static com.prilaren.indie.activity.SaveActivityTest.photo;
import static com.prilaren.indie.activity.SaveActivityTest.surfaceReady;
import static com.prilaren.indie.activity.SaveActivityTest.video;
import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result screen sends the user back to the editor to export again (AppConfig.needReexport)
 * after paying to remove the watermark, or when the export came out empty; then when it does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReexportTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        freshExportState();
        Billing.isUnlocked = false;
        AppConfig.needReexport = false;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void paidWatermarkRemovalReexports() throws Exception {
        // Two different colours give two separate PNG files, with and without the watermark.
        SaveActivity save = open(photo(0xFF00FF00, 0xFF0000FF), new Intent().putExtra("returnRemoveWm", true));

        ShadowActivity.IntentForResult vip = clickWatermark(save);
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // The purchase screen is opened with type 1.
        assertEquals(1, vip.intent.getIntExtra("type", 0));

        // Paid status is set before the result comes back, as a completed purchase would leave it.
        Billing.isUnlocked = true;
        shadowOf(save).receiveResult(vip.intent, Activity.RESULT_OK, new Intent());

        assertTrue(AppConfig.needReexport);
        assertTrue(save.isFinishing());
    }

    @Test
    public void failedExportOffersReexport() throws Exception {
        // A duration of 0 ms stands for an export that came out empty.
        SaveActivity save = open(video(0), new Intent());
        // The failure dialog appears only once the surface is up and the player is prepared.
        surfaceReady(save);

        InteractDialog dialog = (InteractDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(save.getString(R.string.export_fail), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // tv_active is the button that accepts the offer, and it carries the reexport label.
        TextView reexport = dialog.findViewById(R.id.tv_active);
        assertEquals(save.getString(R.string.reexport), reexport.getText().toString());

        reexport.performClick();

        assertTrue(AppConfig.needReexport);
        assertTrue(save.isFinishing());
    }

    /** Re-export flag rule: a good export, a refused offer and an unpaid return leave it unset. */
    @Test
    public void noReexportOtherwise() throws Exception {
        // A 3000 ms video plays normally, so no InteractDialog is the latest dialog.
        SaveActivity played = open(video(3000), new Intent());
        surfaceReady(played);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InteractDialog);

        SaveActivity failed = open(video(0), new Intent());
        surfaceReady(failed);
        // tv_inactive turns the offer down, and the screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_inactive).performClick();
        assertFalse(failed.isFinishing());

        SaveActivity unpaid = open(photo(0xFF00FF00, 0xFF0000FF), new Intent().putExtra("returnRemoveWm", true));
        // A cancelled purchase with no data and Billing still locked must leave the screen as it
        // is.
        shadowOf(unpaid).receiveResult(clickWatermark(unpaid).intent, Activity.RESULT_CANCELED, null);
        assertFalse(unpaid.isFinishing());

        // The flag is static and shared, so this single check covers all three cases above.
        assertFalse(AppConfig.needReexport);
    }

    private static ShadowActivity.IntentForResult clickWatermark(SaveActivity save) {
        save.findViewById(R.id.btn_watermark).performClick();
        // The 200 ms of looper time let the click's posted work start the purchase screen before
        // it is read back.
        idle(200);
        return shadowOf(save).getNextStartedActivityForResult();
    }
}
