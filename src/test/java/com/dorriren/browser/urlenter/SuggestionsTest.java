package com.dorriren.browser.urlenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.provider.BrowserDataProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SuggestionServer;

/**
 * Suggestions while typing: saved keywords, past entries and online rows from the stand-in
 * suggestion server, in that order; a picked row loads in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    private HttpServer server;
    private BrowserUrlEnterActivity enter;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(BrowserDataProvider.class, BrowserDataProvider.AUTHORITY);
        server = SuggestionServer.start(0, SuggestionServer.WORDS);
        System.setProperty("host.suggestion.baidu.com", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("host.suggestion.baidu.com");
        server.stop(0);
    }

    private void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Types the text and waits until the online fetch for it has answered. */
    private List<String> type(final String text) throws Exception {
        final List<SuggestionItem> before = enter.adapter.fetchedResults;
        enter.urlInput.setText(text);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return enter.adapter.fetchedResults != before && enter.adapter.results != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < enter.adapter.getCount(); i++) {
            rows.add(enter.adapter.getSuggestion(i).text);
        }
        return rows;
    }

    @Test
    public void typingOffersKeywordPastAndOnlineRowsAndThePickedRowLoads() throws Exception {
        DaoHangActivity home = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        home.findViewById(R.id.titleTextView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        enter = Robolectric.buildActivity(BrowserUrlEnterActivity.class, started.intent).setup().get();
        enter.saveKeyword("qq.com 邮箱");
        enter.saveSearch("mail.qq.com");

        // The online "qq.com 邮箱" is a saved keyword already, so only its keyword row shows.
        assertEquals(Arrays.asList("qq.com 邮箱", "mail.qq.com", "qq.com"), type("qq.com"));

        // The host leaves the box's window GONE, so the dropdown is opened here.
        enter.urlInput.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(home).receiveResult(started.intent, shadowOf(enter).getResultCode(),
                shadowOf(enter).getResultIntent());
        assertEquals("http://qq.com", shadowOf(home.browserFragment.getWebView()).getLastLoadedUrl());

        // A row's arrow puts its text into the box.
        list.getChildAt(0).findViewById(R.id.iv_keyword_item).performClick();
        assertEquals("qq.com 邮箱", enter.urlInput.getText().toString());
    }

    @Test
    public void addressLikeTextIsUrlAndWordsAreSearch() {
        assertTrue(UrlInputView.isUrl("about:blank"));
        assertTrue(UrlInputView.isUrl("m.abc.com:8080/a"));
        assertTrue(UrlInputView.isUrl("abc.c"));
        assertFalse(UrlInputView.isUrl("abc"));
        assertFalse(UrlInputView.isUrl("abc.com 邮箱"));
        assertFalse(UrlInputView.isUrl("天气"));
    }

    @Test
    public void keywordStoreKeepsTheNewestTenWithoutRepeats() {
        enter = Robolectric.buildActivity(BrowserUrlEnterActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            enter.saveKeyword("w" + i);
        }
        enter.saveKeyword("w5");
        assertEquals("w5/:   :/w11/:   :/w10/:   :/w9/:   :/w8/:   :/w7/:   :/w6/:   :/w4/:   :/w3/:   :/w2",
                PreferenceManager.getDefaultSharedPreferences(enter).getString("searchKeyword_", ""));
    }

    @Test
    public void onlineRowsNeedTheEchoOfTheLowerCasedInput() {
        enter = Robolectric.buildActivity(BrowserUrlEnterActivity.class).setup().get();
        enter.adapter.currentText = "Weather";
        assertEquals("weather", enter.adapter.fetchSuggestions("Weather").get(0).text);
        enter.adapter.currentText = "天气";
        assertEquals("天气预报", enter.adapter.fetchSuggestions("天气").get(0).text);
        // A reply for older input is dropped.
        enter.adapter.currentText = "weather r";
        assertNull(enter.adapter.fetchSuggestions("weather"));
    }

    @Test
    public void emptyOrFailedReplyLeavesTheLocalRows() throws Exception {
        enter = Robolectric.buildActivity(BrowserUrlEnterActivity.class).setup().get();
        enter.saveKeyword("zz top");
        assertEquals(Arrays.asList("zz top"), type("zz"));
        assertEquals(0, enter.adapter.fetchedResults.size());

        server.stop(0);
        assertEquals(Arrays.asList("zz top"), type("zz t"));
        assertNull(enter.adapter.fetchedResults);
    }
}
