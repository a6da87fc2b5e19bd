/*
 * Tests reach SubInfoActivity either through VipActivity's footer link or directly, wait for the
 * background-loaded terms with showTerms, and compare the text and spans with the source. setUp
 * stores price_version 0, so the first test reads the bundled asset. The second test writes a
 * sub_info.json under ConfigManager.configDir and raises price_version above the bundled version
 * config's value, so that copy is read instead.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.indie.bean.SubInfo;
import com.prilaren.indie.manager.ConfigManager;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.prilaren.indie.UiHelpers.billingApp;
import static com.prilaren.indie.activity.SettingActivityTest.span;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase screen's "subscription info" opens the terms from the bundled asset, titles
 * and bold parts styled; a newer downloaded copy wins and its addresses open in a browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubInfoActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = billingApp();
        // A stored price version of 0 leaves the bundled asset as the source of the terms.
        ConfigManager.getInstance().putPrefInt("price_version", 0);
    }

    @Test
    public void termsComeFromTheAsset() throws Exception {
        SubInfo expected;
        // Parses the asset array with Jackson and takes entry 0 as what the screen is expected to
        // show in this test's locale.
        try (InputStream in = app.getAssets().open("config/sub_info.json")) {
            expected = new ObjectMapper().readValue(in, SubInfo[].class)[0];
        }
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class).putExtra("type", 9)).setup().get();
        TextView bottom = vip.findViewById(R.id.tv_sub_tip);
        // Taps the footer's subscription-info link by calling its span's onClick.
        span(bottom, app.getString(R.string.sub_bottom_tip_sub_btn)).onClick(bottom);
        Intent open = shadowOf(vip).getNextStartedActivity();
        assertEquals(SubInfoActivity.class.getName(), open.getComponent().getClassName());

        // The shadow only records the intent, so showTerms builds a second activity from it.
        Spanned terms = showTerms(open);
        assertEquals(expected.subInfo, terms.toString());
        String title = expected.titleStrs.get(0);
        // Finds where the first title falls in the plain text; a bold span must cover exactly that
        // range.
        int start = expected.subInfo.indexOf(title);
        assertTrue(isBold(terms, start, start + title.length()));
    }

    /** A newer config from the server (price version above the bundled one) replaces the asset. */
    @Test
    public void linksOpenInBrowser() throws Exception {
        String url = "https://example.com/terms";
        // Creates the config directory if needed, then writes one English entry with title
        // "Terms", no bold parts and the url as its only link.
        ConfigManager.configDir.mkdirs();
        Files.write(new File(ConfigManager.configDir, "sub_info.json").toPath(),
                ("[{\"language\":\"en\",\"subInfo\":\"Terms: " + url + "\",\"titleStrs\":[\"Terms\"],"
                        + "\"boldStrs\":[],\"urls\":[\"" + url + "\"]}]").getBytes(StandardCharsets.UTF_8));
        // One above the bundled price version makes the written file count as newer.
        ConfigManager.getInstance().putPrefInt("price_version",
                ConfigManager.getInstance().getVersionConfig().priceVersion + 1);

        SubInfoActivity activity = Robolectric.buildActivity(SubInfoActivity.class).setup().get();
        Spanned terms = showTerms(activity);
        assertEquals("Terms: " + url, terms.toString());
        TextView view = activity.findViewById(R.id.tv_sub_info);
        // Tapping the url's span must open it with ACTION_VIEW and the url as data.
        span(view, url).onClick(view);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(url, browse.getDataString());
    }

    private static Spanned showTerms(Intent open) throws InterruptedException {
        // Starts the activity from the captured intent, then waits as the overload below does.
        return showTerms(Robolectric.buildActivity(SubInfoActivity.class, open).setup().get());
    }

    /** The terms are read on a background thread and set on the main one. */
    private static Spanned showTerms(SubInfoActivity activity) throws InterruptedException {
        TextView view = activity.findViewById(R.id.tv_sub_info);
        // Real sleeps let the loader thread run, and each 10 ms idle runs the main-thread update.
        // After 10 s it returns whatever text is there.
        long end = System.currentTimeMillis() + 10000;
        while (!styled(view.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(10);
        }
        return (Spanned) view.getText();
    }

    /** The loaded terms are sized with spans; the layout's text is not. */
    private static boolean styled(CharSequence text) {
        // Only the loaded terms carry AbsoluteSizeSpan, so this tells them apart from the layout's
        // initial text.
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), AbsoluteSizeSpan.class).length > 0;
    }

    private static boolean isBold(Spanned text, int start, int end) {
        // getSpans returns every StyleSpan touching the range; only a BOLD one starting and ending
        // exactly at start and end counts.
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD && text.getSpanStart(span) == start && text.getSpanEnd(span) == end) {
                return true;
            }
        }
        return false;
    }
}
