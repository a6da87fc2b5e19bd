/*
 * Each test sets the default locale and builds SplashActivity with policy status -1, so the intro
 * dialog appears. runIntro then waits out the logo, pages through the SplashDialog's ViewPager and
 * returns the intent started after the last button. The locale's country decides where it goes: a
 * country the test expects to be off the configured list gives MainActivity, and the first listed
 * country gives VipActivity. Locale.setDefault changes the whole process, so setUp saves the old
 * default and tearDown restores it.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.dialog.SplashDialog;
import com.prilaren.indie.manager.ConfigManager;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import static com.prilaren.indie.activity.SplashActivityTest.awaitNativeReady;
import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the first run the splash shows the three-page intro; its last button opens MainActivity,
 * or VipActivity (type 12) when the device's country is on the configured list.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashIntroTest {

    private Application app;
    /**
     * The default locale from before the test, put back in tearDown.
     */
    private Locale locale;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        // Blocks up to 15 s for the application's native load, which the splash also waits on
        // before moving on.
        awaitNativeReady();
        freshExportState();
        // not loaded yet: the splash reads it from the fresh install's state
        AppConfig.policyStatus = -1;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void introPagesThenMain() {
        // A country code the test expects to be absent from the configured list.
        Locale.setDefault(new Locale("en", "ZZ"));
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = runIntro();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listedCountryGoesToVip() {
        List<String> countries = ConfigManager.getInstance().getCountryList();
        // Fails with a message on an empty list instead of reading index 0 of nothing.
        assertFalse("no country listed in config/tovip_country_config.json", countries.isEmpty());
        Locale.setDefault(new Locale("en", countries.get(0)));
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = runIntro();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("type", -1));
    }

    /**
     * Waits out the logo, then taps each page's button, checking that nothing starts before the
     * last one.
     */
    private Intent runIntro() {
        // 2800 ms matches the logo time, after which the dialog should be showing.
        idle(2800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
        assertTrue(dialog.isShowing());
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        // Parallel arrays: page i shows texts[i], and its button reads next, next, then start.
        int[] texts = {R.string.splash_text1, R.string.splash_text2, R.string.splash_text3};
        int[] buttons = {R.string.splash_next, R.string.splash_next, R.string.splash_start};
        for (int i = 0; i < texts.length; i++) {
            // The pager must be on page i, so each earlier tap moved exactly one page.
            assertEquals(i, pager.getCurrentItem());
            // Looks the page up by its text rather than by child index.
            View page = page(pager, app.getString(texts[i]));
            TextView button = page.findViewById(R.id.tv_button);
            assertEquals(app.getString(buttons[i]), button.getText().toString());
            // peek leaves the queue untouched; nothing may have started before any tap, the last
            // included.
            assertNull(shadowOf(app).peekNextStartedActivity());
            button.performClick();
            // Gives the page change and any posted work a second of looper time.
            idle(1000);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started after the intro", next);
        return next;
    }

    /**
     * Scans the pager's children for one whose tv_text equals the text. contentEquals accepts a
     * styled CharSequence, and children without tv_text are skipped.
     */
    private static View page(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = pager.getChildAt(i).findViewById(R.id.tv_text);
            if (label != null && text.contentEquals(label.getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + text);
    }
}
