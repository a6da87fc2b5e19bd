package com.prilaren.indie.status;

import android.app.Application;

import com.prilaren.indie.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The status store: policy acceptance is kept over a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportManagerTest {

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        forgetInstance();
    }

    /** The next getInstance reads the store anew, as after a restart of the app. */
    private static void forgetInstance() {
        ReflectionHelpers.setStaticField(ExportManager.class, "instance", null);
    }

    @Test
    public void acceptedPolicyStaysAccepted() {
        ExportManager status = ExportManager.getInstance();
        // as SplashActivity asks: status <= 0 and shouldShowPolicy -> the dialog is shown
        assertEquals(0, status.loadPolicyStatus(0));
        assertTrue(status.shouldShowPolicy());

        status.savePolicyStatus(1);
        forgetInstance();
        assertEquals(1, ExportManager.getInstance().loadPolicyStatus(0));
    }
}
