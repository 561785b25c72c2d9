package com.dorriren.browser.urlenter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.BaseActivity;
import com.dorriren.R;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.provider.SearchContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user types an address or search words, with suggestions below the box. Finishes with
 * RESULT_OK and the URL to load as the result's data: the typed address, the address of the
 * chosen row, or a search URL for words. Search words are kept for later suggestions.
 */
public class BrowserUrlEnterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/** Default preference holding the recent search words, newest first. */
	static final String KEYWORD_PREF = "searchKeyword_";
	/** Joins the words in KEYWORD_PREF; KeywordSource and SuggestionsAdapter split on it. */
	static final String KEYWORD_SEPARATOR = "/:   :/";
	static final int MAX_KEYWORDS = 10;

	UrlInputView urlInput;
	Button goButton;
	SuggestionsAdapter adapter;
	private LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		int height = getResources().getDimensionPixelOffset(R.dimen.browser_intput_height);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setPadding(padding, padding, padding, padding);

		urlInput = new UrlInputView(this);
		urlInput.setHint(R.string.nav_search_hit);
		urlInput.setBackgroundResource(R.drawable.nav_search_bg);
		urlInput.setPadding(padding, 0, padding, 0);
		bar.addView(urlInput, new LinearLayout.LayoutParams(0, height, 1.0f));

		goButton = new Button(this);
		goButton.setText("前往");
		goButton.setOnClickListener(this);
		bar.addView(goButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height));

		rootLayout.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(rootLayout);

		adapter = new SuggestionsAdapter(this, urlInput, false);
		adapter.landscape = getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		adapter.addSource(new HistorySource(adapter));
		urlInput.setAdapter(adapter);
		urlInput.setOnItemClickListener(this);
		urlInput.setOnEditorActionListener(this);
		urlInput.requestFocus();

		setNightMode(isNight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The manifest keeps this activity across rotation, so the row limit follows it here.
		adapter.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onClick(View v) {
		if (v == goButton) {
			submit(urlInput.getText().toString());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			submit(urlInput.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SuggestionItem item = adapter.getSuggestion(position);
		if (item == null) {
			return;
		}
		switch (item.type) {
			case TYPE_RECOMMEND_APP:
			case TYPE_OUR_PUSHED_WEB:
				finishWithUrl(item.url);
				break;
			case TYPE_SEARCH:
			case TYPE_SEARCH_KEY_WORD:
				submit(SuggestionsAdapter.stripHtml(item));
				break;
			default:
				submit(SuggestionsAdapter.getDisplayText(item));
				break;
		}
	}

	/**
	 * Loads the text: an address as it is, anything else as a search, whose words are saved.
	 */
	void submit(String input) {
		if (input == null || input.trim().length() == 0) {
			return;
		}
		String text = input.trim();
		String url = DomainUtils.resolveUrl(getApplicationContext(), text, true, null);
		if (!UrlInputView.isUrl(text)) {
			saveKeyword(text);
		}
		saveSearch(text);
		finishWithUrl(url);
	}

	private void finishWithUrl(String url) {
		if (!URLUtil.isValidUrl(url)) {
			return;
		}
		setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
		finish();
	}

	/**
	 * Puts the word first in the saved list, without repeats, keeping the newest MAX_KEYWORDS.
	 */
	void saveKeyword(String keyword) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String saved = prefs.getString(KEYWORD_PREF, "");
		List<String> keywords = new ArrayList<String>();
		keywords.add(keyword);
		if (!TextUtils.isEmpty(saved)) {
			for (String s : saved.split(KEYWORD_SEPARATOR)) {
				if (keywords.size() >= MAX_KEYWORDS) {
					break;
				}
				if (!TextUtils.isEmpty(s) && !s.equals(keyword)) {
					keywords.add(s);
				}
			}
		}
		prefs.edit().putString(KEYWORD_PREF, TextUtils.join(KEYWORD_SEPARATOR, keywords)).commit();
	}

	/**
	 * Adds the entry to the search history table once, as its newest row.
	 */
	void saveSearch(String text) {
		getContentResolver().delete(SearchContract.CONTENT_URI, "search = ?", new String[]{text});
		ContentValues values = new ContentValues();
		values.put("search", text);
		getContentResolver().insert(SearchContract.CONTENT_URI, values);
	}

	@Override
	public void setNightMode(Boolean value) {
		super.setNightMode(value);
		if (adapter != null) {
			adapter.setNightMode(value);
		}
		if (rootLayout != null) {
			if (value) {
				rootLayout.setBackgroundResource(R.drawable.wbs_background_night_bg);
			} else {
				rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
		if (urlInput != null) {
			urlInput.setBackgroundResource(value ? R.drawable.nav_search_night : R.drawable.nav_search_bg);
			urlInput.setTextColor(getResources().getColor(value ? R.color.wbs_search_hint_text_color_night
					: R.color.web_title_text_color));
		}
	}
}
