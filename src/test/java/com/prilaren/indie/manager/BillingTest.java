package com.prilaren.indie.manager;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.prilaren.indie.UiHelpers.billingApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The purchase state the VIP checks rest on: with Play Billing's stand-in the user
 * stays unpaid, an ended free trial locks again, and the lucky number is drawn once. Buying and
 * the trial for a review run through VipActivityTest.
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
