package com.prilaren.indie.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.prilaren.indie.UiHelpers.billingApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase state the VIP checks rest on (J35, J36): with Play Billing's stand-in the user
 * stays unpaid, a purchase ends unpaid, and only the free trial for a review unlocks, for its days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {

    private Application app;

    @Before
    public void setUp() {
        app = billingApp();
    }

    @Test
    public void unpaidUserIsLocked() {
        assertFalse(Billing.isVip);
        assertFalse(Billing.isUnlocked);
        assertFalse(Billing.hasSubscription);
        assertFalse(Billing.hasFreeTrial());
        assertFalse(Billing.isFreeTrialActive());
    }

    @Test
    public void storeListsNoSubscriptions() {
        AtomicReference<BillingResult> result = new AtomicReference<>();
        AtomicReference<List<SkuDetails>> details = new AtomicReference<>();
        Billing.querySubscriptions((r, d) -> {
            result.set(r);
            details.set(d);
        }, Arrays.asList("com.ryzenrise.indie.yearly", "com.ryzenrise.indie.monthly"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result.get());
        assertEquals(BillingClient.BillingResponseCode.OK, result.get().getResponseCode());
        assertTrue(details.get() == null || details.get().isEmpty());
    }

    @Test
    public void purchasesEndUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String sku : new String[]{"com.ryzenrise.indie.yearly", "com.ryzenrise.indie.onetimepurchase"}) {
            AtomicReference<Boolean> success = new AtomicReference<>();
            AtomicReference<String> message = new AtomicReference<>();
            Billing.ResultCallback callback = (s, m) -> {
                success.set(s);
                message.set(m);
            };
            if (sku.endsWith("onetimepurchase")) {
                Billing.purchaseInApp(activity, sku, callback);
            } else {
                Billing.purchaseSubscription(activity, sku, callback);
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(sku, Boolean.FALSE, success.get());
            assertNotNull(sku, message.get());
            assertFalse(Billing.isVip);
            assertFalse(Billing.isUnlocked);
            assertFalse(Billing.hasSubscription);
        }
    }

    @Test
    public void freeTrialUnlocksForItsDays() {
        Billing.startFreeTrial(7);

        assertTrue(Billing.hasFreeTrial());
        assertTrue(Billing.isFreeTrialActive());
        assertTrue(Billing.isVip);
        assertTrue(Billing.isUnlocked);
        assertTrue(Billing.hasSubscription);

        // kept over a restart
        Billing.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Billing.isVip);
    }

    @Test
    public void endedTrialLocksAgain() {
        Billing.startFreeTrial(0);

        assertTrue(Billing.hasFreeTrial());
        assertFalse(Billing.isFreeTrialActive());
        assertFalse(Billing.isVip);
        assertFalse(Billing.isUnlocked);
    }

    @Test
    public void luckyNumberIsDrawnOnce() {
        int lucky = Billing.getLuckyNum();
        assertTrue(lucky >= 0 && lucky < 100);
        Billing.init(app);
        assertEquals(lucky, Billing.getLuckyNum());
    }
}
