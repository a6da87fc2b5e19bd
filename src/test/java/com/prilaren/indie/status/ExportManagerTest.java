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
 * The status store: policy acceptance (J2/J3), the export count behind the rating dialog (J33)
 * and the launch count taken at start-up (J1).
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

    @Test
    public void exportCountRisesWithEachExport() {
        ExportManager status = ExportManager.getInstance();
        assertEquals(-1, status.getSaveCount());
        status.incrementSaveCount();
        status.incrementSaveCount();
        assertEquals(2, status.getSaveCount());
    }

    @Test
    public void launchCountIsReadThenRaised() {
        ExportManager status = ExportManager.getInstance();
        // MyApplication's start: read the count, then raise it
        assertEquals(0, status.getLaunchCount(0));
        status.incrementLaunchCount();
        forgetInstance();
        assertEquals(1, ExportManager.getInstance().getLaunchCount(0));
    }
}
