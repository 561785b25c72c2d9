package com.dorriren.common.js;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * The rule parser and matcher: URL rules with "||", "|", "*" and the third-party and domain=~
 * options; odd lines that must not stop the file; element rules; the whitelist.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockApiTest {
    private Application app;
    private AdBlockApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Waits for the start-up load (same lock), so its copy of the bundled files is done.
        AdBlockApi.getInstance().loadRules(app);
        api = new AdBlockApi();
    }

    private void write(String name, String text) throws Exception {
        OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void urlRulesAndTheirOptions() throws Exception {
        write(AdBlockApi.ABP_FILE_NAME, "! comment\n@\n|\na.test,,b.test##.ad\n#only-hash\n"
                + "||adserver.example.test/banner^\n"
                + "|http://pop.example.test/\n"
                + "/banners/*/top\n"
                + "||frames.example.test/ad$subdocument\n"
                + "||tracker.example.test/pixel$third-party\n"
                + "||popups.example.test/show$domain=~friend.test\n");
        api.parseFile(app);
        String page = "http://news.test/";

        assertTrue(api.uriIsMatch("http://adserver.example.test/banner/top.js", page));
        assertFalse(api.uriIsMatch("http://news.test/story/today.html", page));
        assertTrue(api.uriIsMatch("http://pop.example.test/win.html", page));
        assertTrue(api.uriIsMatch("http://img.test/banners/2024/top.png", page));
        assertFalse(api.uriIsMatch("http://img.test/banners/side.png", page));
        // subdocument rules are not loaded.
        assertFalse(api.uriIsMatch("http://frames.example.test/ad/1.html", page));
        // third-party: not applied when the page itself matches the rule.
        assertTrue(api.uriIsMatch("http://tracker.example.test/pixel.gif", page));
        assertFalse(api.uriIsMatch("http://tracker.example.test/pixel.png", "http://tracker.example.test/pixel/page"));
        // domain=~ exception site is not blocked.
        assertTrue(api.uriIsMatch("http://popups.example.test/show/1", page));
        assertFalse(api.uriIsMatch("http://popups.example.test/show/2", "http://www.friend.test/home"));
    }

    @Test
    public void elementRulesAndWhitelist() throws Exception {
        write(AdBlockApi.EX_FILE_NAME, "shop.test,1,1,ad-top\nshop.test,0,2,ad-more\nshop.test,1,9,bad-action\n"
                + "odd.test,5,1,bad-tag\n");
        write(AdBlockApi.WHITELIST_FILE_NAME, "www.white.test\n");
        api.parseExtFile(app);
        api.parseWhiteRules(app);

        String js = api.buildWholeAdbJs("http://m.shop.test/item");
        assertTrue(js.contains("getElementById(\"ad-top\")"));
        assertTrue(js.contains("getElementsByClassName(\"ad-more\")") && js.contains("dispatchEvent"));
        assertTrue(js.contains("window.zteAdb.showAdbNumber(adNumber)"));
        assertFalse(js.contains("bad-action"));
        assertNull(api.buildWholeAdbJs("http://odd.test/"));
        assertNull(api.buildWholeAdbJs("http://elsewhere.test/"));

        assertTrue(api.urlMatchWhiteRules("http://white.test/page"));
        assertFalse(api.urlMatchWhiteRules("http://black.test/page"));
    }

    @Test
    public void siblingRuleLeavesAPageWithoutItsElementAlone() throws Exception {
        write(AdBlockApi.EX_FILE_NAME, "gap.test,1,3,ad-gap\n");
        api.parseExtFile(app);
        // getElementById gives null on a page without the element; the script must not read from it.
        assertTrue(api.buildWholeAdbJs("http://gap.test/").contains("if(adIdNode!=null && adIdNode.previousSibling!=null)"));
    }
}
