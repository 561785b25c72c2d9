package com.dorriren.browser.urlenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorriren.R;

import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.provider.SearchContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The address box returns the URL to load: a typed address as it is, words as a search whose
 * words are kept for later suggestions; clearing the input history forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserUrlEnterActivityTest {
    private BrowserUrlEnterActivity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BrowserDataProvider.class, BrowserDataProvider.AUTHORITY);
        activity = Robolectric.buildActivity(BrowserUrlEnterActivity.class).setup().get();
    }

    private void type(String text) {
        // No filtering: that would ask the online suggestion service.
        activity.urlInput.setText(text, false);
        activity.goButton.performClick();
    }

    @Test
    public void typedAddressIsReturnedAsUrl() {
        type("m.example.com/news");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://m.example.com/news", shadowOf(activity).getResultIntent().getDataString());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("searchKeyword_", ""));
    }

    @Test
    public void wordsBecomeSearchAndAreKeptUntilCleared() {
        type("天气 预报");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://m.baidu.com/s?word=%E5%A4%A9%E6%B0%94+%E9%A2%84%E6%8A%A5",
                shadowOf(activity).getResultIntent().getDataString());

        // The saved words are what the keyword suggestions offer.
        KeywordSource source = new KeywordSource(activity.adapter);
        source.updateQuery("天气");
        assertEquals(1, source.count());
        assertEquals("天气 预报", source.currentSuggestion().text);
        Cursor c = activity.getContentResolver().query(SearchContract.CONTENT_URI,
                new String[]{"search"}, "search like ?", new String[]{"%天气%"}, "_id desc ");
        assertEquals(1, c.getCount());
        c.close();

        UrlInputView.clearHistory(activity);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("searchKeyword_"));
        c = activity.getContentResolver().query(SearchContract.CONTENT_URI,
                new String[]{"search"}, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void pushedPageBrowseButtonReturnsItsUrl() {
        // The host's push feed plays its part: one pushed web page among the suggestions.
        SuggestionResults rows = new SuggestionResults(activity.adapter);
        rows.add(new SuggestionItem("新闻", "http://news.example.test/", SuggestionType.TYPE_OUR_PUSHED_WEB));
        activity.adapter.results = rows;
        Button browse = (Button) activity.adapter.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.recommend_download);
        assertEquals("浏览", browse.getText().toString());

        browse.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("http://news.example.test/", shadowOf(activity).getResultIntent().getDataString());
    }
}
