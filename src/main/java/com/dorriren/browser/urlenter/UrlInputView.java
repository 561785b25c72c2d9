package com.dorriren.browser.urlenter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.dorriren.provider.SearchContract;

import java.util.regex.Pattern;

/**
 * The address box of BrowserUrlEnterActivity: a one-line text box whose dropdown is the
 * SuggestionsAdapter. A row's fill icon puts the row's text into the box.
 */
public class UrlInputView extends AutoCompleteTextView implements TextChosenListener {

	/** A scheme such as "http:", "about:" or "file:" at the start. */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*");
	/** Dotted host names, also while still being typed: "abc.c", "m.abc.com:8080/a". */
	private static final Pattern HOST = Pattern.compile(
			"^[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)+(:\\d*)?([/?#].*)?$");

	public UrlInputView(Context context) {
		super(context);
		init();
	}

	public UrlInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setThreshold(1);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		setImeOptions(EditorInfo.IME_ACTION_GO);
		setSelectAllOnFocus(true);
	}

	@Override
	public void onTextChosen(String text) {
		setText(text);
		setSelection(length());
	}

	/**
	 * True for text that reads as an address rather than search words: it has a scheme, or it is
	 * a (partly typed) host or web address such as "abc.c" or "m.abc.com/news", with no spaces.
	 */
	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		String s = text.trim();
		if (s.length() == 0 || s.indexOf(' ') >= 0) {
			return false;
		}
		if (SCHEME.matcher(s).matches()) {
			return true;
		}
		return HOST.matcher(s).matches()
				|| (s.indexOf('.') > 0 && Patterns.WEB_URL.matcher(s).matches());
	}

	/**
	 * Forgets everything typed before: the saved search keywords and the search history table.
	 */
	public static void clearHistory(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove(BrowserUrlEnterActivity.KEYWORD_PREF).commit();
		context.getContentResolver().delete(SearchContract.CONTENT_URI, null, null);
	}
}
