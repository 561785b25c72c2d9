package com.dorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links the page follows: web links stay in WebView, other schemes go to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlHandlerTest {

    @Test
    public void nonWebSchemesGoToOtherAppsAndWebLinksStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHandler handler = new UrlHandler(activity);

        assertFalse(handler.handleUrlLoading(null, "http://example.test/a"));
        assertFalse(handler.handleUrlLoading(null, "https://example.test/a"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(handler.handleUrlLoading(null, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(handler.handleUrlLoading(null, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(handler.handleUrlLoading(null,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        Intent parsed = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.scan", parsed.getPackage());
        assertEquals("zxing://scan/", parsed.getDataString());
    }
}
