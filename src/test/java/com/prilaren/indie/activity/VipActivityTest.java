package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.dialog.TipDialog;
import com.prilaren.indie.manager.Billing;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35 for an unpaid user: the purchase screen preselects the yearly trial, and buying through the
 * Play Billing stand-in ends unpaid, with the store's message and no congratulations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        Billing.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseEndsUnpaid() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", 9)).setup().get();
        idle(100);
        assertTrue(vip.findViewById(R.id.ll_sub_yearly).isSelected());

        vip.findViewById(R.id.ll_confirm).performClick();
        idle(100);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertFalse(Billing.isVip);
        assertFalse(Billing.isUnlocked);
        assertFalse(vip.isFinishing());
    }

    @Test
    public void splashOfferClosesToMain() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", 12)).setup().get();
        idle(100);

        vip.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vip.isFinishing());
    }
}
