package com.dorriren.common.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorriren.module.setting.AdblockPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * Ad blocking: rules stored in app files are loaded, a matching request is blocked and counted,
 * and the parser's special lines and options behave.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockApiTest {
    private Application app;
    private AdBlockApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Waits for the start-up load (same lock), which copies the bundled rules once per version.
        AdBlockApi.getInstance().loadRules(app);
        api = new AdBlockApi();
    }

    private void write(String name, String text) throws Exception {
        OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void loadedRuleBlocksRequestAndCountsIt() throws Exception {
        write(AdBlockApi.ABP_FILE_NAME, "! comment\n||adserver.example.test/banner\n");
        write(AdBlockApi.EX_FILE_NAME, "");
        write(AdBlockApi.WHITELIST_FILE_NAME, "");
        api.loadRules(app);

        assertTrue(api.uriIsMatch("http://adserver.example.test/banner/top.js", "http://news.test/"));
        assertFalse(api.uriIsMatch("http://news.test/story/today.html", "http://news.test/"));

        int before = AdblockPrefs.getInt("all_calculate");
        api.interceptUrlMap("http://adserver.example.test/banner/top.js");
        api.interceptUrlMap("http://adserver.example.test/banner/top.js");
        assertEquals(before + 1, AdblockPrefs.getInt("all_calculate"));
    }

    @Test
    public void oddLinesDoNotStopTheFileAndOptionsApply() throws Exception {
        write(AdBlockApi.ABP_FILE_NAME, "@\n|\na.test,,b.test##.ad\n#only-hash\n"
                + "||frames.example.test/ad$subdocument\n"
                + "||tracker.example.test/pixel$third-party\n"
                + "||popups.example.test/show$domain=~friend.test\n"
                + "||late.example.test/ads/\n");
        write(AdBlockApi.EX_FILE_NAME, "shop.test,1,1,ad-top\n");
        write(AdBlockApi.WHITELIST_FILE_NAME, "www.white.test\n");
        api.loadRules(app);

        // A rule after the malformed lines is still loaded.
        assertTrue(api.uriIsMatch("http://late.example.test/ads/x.js", "http://any.test/"));
        // subdocument rules are not loaded.
        assertFalse(api.uriIsMatch("http://frames.example.test/ad/1.html", "http://any.test/"));
        // third-party: not applied when the page itself matches the rule.
        assertTrue(api.uriIsMatch("http://tracker.example.test/pixel.gif", "http://other.test/"));
        // (a new instance, because verdicts are cached by request URL)
        AdBlockApi other = new AdBlockApi();
        other.loadRules(app);
        assertFalse(other.uriIsMatch("http://tracker.example.test/pixel.gif", "http://tracker.example.test/pixel/page"));
        // domain=~ exception site is not blocked.
        assertFalse(api.uriIsMatch("http://popups.example.test/show/1", "http://www.friend.test/home"));

        assertTrue(api.urlMatchWhiteRules("http://white.test/page"));
        assertFalse(api.urlMatchWhiteRules("http://black.test/page"));

        String js = api.buildWholeAdbJs("http://shop.test/item");
        assertNotNull(js);
        assertTrue(js.contains("getElementById(\"ad-top\")"));
        assertNull(api.buildWholeAdbJs("http://elsewhere.test/"));
    }
}
