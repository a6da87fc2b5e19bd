package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.status.ExportManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash shows the logo for 2.8 s, waits for the native libraries and opens MainActivity.
 * The intro was accepted on an earlier run (policy status 1), so no dialog comes in between.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        awaitNativeReady();
        freshExportState();
        AppConfig.policyStatus = 1;
    }

    @Test
    public void opensMainAfterTheLogo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        idle(2700);
        assertNull(shadowOf(app).peekNextStartedActivity());

        idle(300);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * ExportManager keeps the preferences of the application it first met; each test has its own.
     */
    static void freshExportState() {
        ReflectionHelpers.setStaticField(ExportManager.class, "instance", null);
    }

    static void awaitNativeReady() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!MyApplication.nativeReady && MyApplication.nativeAvailable && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("native libraries not loaded", MyApplication.nativeReady);
    }
}
