package com.prilaren.indie.util.download;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Image urls as Glide's caches key them: the User-Agent does not tell two urls apart, any other
 * header does, and equal urls hash alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideUrlWithHeadersTest {

    @Test
    public void userAgentIsIgnoredAndOtherHeadersCount() {
        GlideUrlWithHeaders url = url("Indie/1", null);
        GlideUrlWithHeaders otherAgent = url("Indie/2", null);
        assertEquals(url, otherAgent);
        assertEquals(url.hashCode(), otherAgent.hashCode());
        assertNotEquals(url, url("Indie/1", "abc"));
    }

    private static GlideUrlWithHeaders url(String userAgent, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        if (token != null) {
            headers.put("Token", token);
        }
        return new GlideUrlWithHeaders("http://localhost/thumb.png", () -> headers);
    }
}
