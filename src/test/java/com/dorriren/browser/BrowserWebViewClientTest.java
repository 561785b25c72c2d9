package com.dorriren.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorriren.DaoHangActivity;
import com.dorriren.common.js.AdBlockApi;
import com.dorriren.module.setting.AdblockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad blocking while browsing, with the bundled rules: a page's ad requests get the empty answer
 * and are counted once a page, the count is toasted, the element script goes only to pages it has
 * rules for, and whitelisted sites are left alone. The test plays WebView's part.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebViewClientTest {
    private static final String AD = "http://adserver.example/banner.js";

    @Test
    public void adsAreBlockedCountedAndToastedExceptOnWhitelistedSites() throws Exception {
        // AdblockPrefs outlives the test's Application: redo the start-up copy of the rule files.
        AdblockPrefs.resetInt("rules_copied_version");
        AdBlockApi.getInstance().loadRules(RuntimeEnvironment.getApplication());
        AdblockPrefs.setState(true);
        AdblockPrefs.setNoticeState(true);
        AdblockPrefs.resetInt("single_calculate");
        AdblockPrefs.resetInt("all_calculate");
        DaoHangActivity activity = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        WebViewClient client = shadowOf(activity.browserFragment.getWebView()).getWebViewClient();
        // WebView as the host has it: the page's URL stays while scripts are run on it.
        final List<String> scripts = new ArrayList<String>();
        final String[] page = new String[1];
        WebView view = new WebView(activity) {
            @Override
            public String getUrl() {
                return page[0];
            }

            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };

        page[0] = "http://news.test/";
        client.onPageStarted(view, page[0], null);
        assertNotNull(client.shouldInterceptRequest(view, AD));
        assertNotNull(client.shouldInterceptRequest(view, AD));
        assertNull(client.shouldInterceptRequest(view, "http://news.test/app.js"));
        client.onPageFinished(view, page[0]);
        // No element rules for this site: no ad script is run, and the page itself is no ad.
        assertFalse(scripts.contains("javascript:zteAdbModule.start();"));
        assertFalse(scripts.contains("javascript:null"));
        assertEquals(1, AdblockPrefs.getInt("all_calculate"));
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("拦截到1条广告", ShadowToast.getTextOfLatestToast());

        AdblockPrefs.setNoticeState(false);
        page[0] = "http://adserver.example/";
        client.onPageStarted(view, page[0], null);
        assertNotNull(client.shouldInterceptRequest(view, AD));
        client.onPageFinished(view, page[0]);
        assertTrue(scripts.contains("javascript:zteAdbModule.start();"));
        assertEquals(2, AdblockPrefs.getInt("all_calculate"));

        scripts.clear();
        page[0] = "http://whitelisted.example/";
        client.onPageStarted(view, page[0], null);
        assertNull(client.shouldInterceptRequest(view, AD));
        client.onPageFinished(view, page[0]);
        assertFalse(scripts.contains("javascript:zteAdbModule.start();"));
        assertEquals(2, AdblockPrefs.getInt("all_calculate"));
    }
}
