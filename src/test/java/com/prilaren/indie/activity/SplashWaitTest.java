/*
 * Each test sets MyApplication's nativeAvailable and nativeReady flags by hand, builds
 * SplashActivity and advances the main looper to check that it waits, gives up or closes. setUp
 * saves both flags and tearDown restores them, since they are static and shared with other tests
 * in the process. appContext is pointed at the plain Application, because MyApplication is not the
 * application here. Policy status 1 skips the intro.
 */
package com.prilaren.indie.activity;

import android.app.Application;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's wait for the native libraries. A plain Application keeps
 * MyApplication's own background loading from setting the flags under the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashWaitTest {

    private Application app;
    private boolean nativeReady;
    private boolean nativeAvailable;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        // Saved so tearDown can restore the real load state after the test changes it.
        nativeReady = MyApplication.nativeReady;
        nativeAvailable = MyApplication.nativeAvailable;
        SplashActivityTest.freshExportState();
        AppConfig.policyStatus = 1;
    }

    @After
    public void tearDown() {
        MyApplication.nativeReady = nativeReady;
        MyApplication.nativeAvailable = nativeAvailable;
    }

    @Test
    public void waitsUntilTheLibrariesAreReady() {
        MyApplication.nativeAvailable = true;
        MyApplication.nativeReady = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Well past the 2.8 s logo: still waiting, nothing started and not finishing.
        idle(6000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Once the flag flips, the next 100 ms poll inside the 200 ms window starts MainActivity.
        MyApplication.nativeReady = true;
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void givesUpAfterAbout10Seconds() {
        MyApplication.nativeAvailable = true;
        MyApplication.nativeReady = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // 2.8 s of logo, then 101 tries 100 ms apart
        idle(2800 + 101 * 100 + 200);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void closesWhenALibraryFailedToLoad() {
        // With the libraries unavailable, the splash closes within 100 ms and toasts, with no wait
        // at all.
        MyApplication.nativeAvailable = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);

        assertTrue(splash.isFinishing());
        assertEquals("This device is not supported by the app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
