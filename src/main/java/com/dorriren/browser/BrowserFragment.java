/*
 * Hosts one browser web view inside a fragment and passes its page events on to the title bar and
 * the navigation bar. onCreate builds the web view through BrowserWebViewFactory, which calls back
 * into this fragment as its page-load listener, and it starts loading a URL taken from the
 * launching intent. onCreateView supplies the container, and onActivityCreated attaches the web
 * view and takes the host activity's title bar and menu controller. The page callbacks keep
 * currentUrl and the shown title in step and reapply the night-mode script on page start, progress
 * and finish. enterFullscreen and exitFullscreen lay a custom view from the web chrome client over
 * the window's decor view.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorriren.BaseFragment;
import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.module.setting.AdblockPrefs;
import com.dorriren.widget.MenuPopupController;

public class BrowserFragment extends BaseFragment implements UrlCallback,
		PageLoadListener {
	/**
	 * Non-null only while a custom view is shown full screen; it is the holder attached to the
	 * decor view.
	 */
	protected FrameLayout fullscreenHolder;
	private FrameLayout mainContainer;
	protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	protected static final FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	protected Intent intent;
	protected WebView webView;
	public String currentUrl;
	public TitleBar titleBar;
	public MenuPopupController menuController;
	public NavigationBar pageController;

	private BrowserWebViewFactory webViewFactory;
	private WebContextMenuHelper contextMenuHandler;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;
	/**
	 * Orientation the activity requested before full screen began; exitFullscreen restores it.
	 */
	private int savedOrientation;
	/**
	 * Passed to WebScriptManager.applyScript on every page start, progress and finish event.
	 */
	private boolean nightMode = false;

	/**
	 * Reverses enterFullscreen. The view is detached and the fields are cleared before the
	 * callback hears that the view is hidden, and the saved orientation is restored last. If the
	 * holder, the decor view or the callback is missing, nothing changes and isFullscreen keeps
	 * returning true.
	 */
	public void exitFullscreen() {
		if (customView != null) {
			FrameLayout decor = (FrameLayout) this.getActivity().getWindow()
					.getDecorView();
			if (fullscreenHolder != null && decor != null
					&& customViewCallback != null) {
				decor.removeView(fullscreenHolder);
				fullscreenHolder = null;
				customView = null;

				customViewCallback.onCustomViewHidden();
				customViewCallback = null;

				this.getActivity().setRequestedOrientation(savedOrientation);
			}
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		WebScriptManager.getInstance(getActivity()).applyScript(nightMode,
				webView);
	}

	public void enterFullscreen(View view, int orientation,
								WebChromeClient.CustomViewCallback callback) {
		// Only one custom view is shown at a time. A second request is refused at once by telling
		// its own callback the view is hidden, and the current view stays in place.
		if (customView != null) {
			callback.onCustomViewHidden();
		} else {
			// Saved before the new orientation is requested so that exitFullscreen can put it
			// back.
			savedOrientation = getActivity().getRequestedOrientation();
			FrameLayout decor = (FrameLayout) getActivity().getWindow()
					.getDecorView();
			fullscreenHolder = new FullscreenHolder(getActivity());
			fullscreenHolder.addView(view, matchParentParams);
			decor.addView(fullscreenHolder, matchParentParams);

			customView = view;
			customViewCallback = callback;

			getActivity().setRequestedOrientation(orientation);
		}
	}

	public boolean isFullscreen() {
		return customView != null;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	@Override
	public void onPageStarted(WebView view, String url) {

	}

	@Override
	public void onPageStartedWithIcon(WebView view, String url, Bitmap favicon) {
		// The script is applied to the view passed in and then again through onProgressChanged,
		// which uses the fragment's own webView field.
		WebScriptManager.getInstance(getActivity()).applyScript(nightMode,
				view);
		onProgressChanged(0);
		// pageController must already be set through setPageController, since it is dereferenced
		// without a check.
		pageController.updateForPageState(view);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void setNightMode(Boolean isNight) {
		this.isNight = isNight;
		this.nightMode = isNight;
	}

	public void setPageController(NavigationBar navbar) {
		this.pageController = navbar;
	}

	/**
	 * Falls back from the given title to the web view's URL and then to currentUrl. For example,
	 * an empty title with a web view showing a page shows that page's URL.
	 */
	public void updateTitle(String title) {
		if (TextUtils.isEmpty(title) && webView != null) {
			title = webView.getUrl();
		}
		if (TextUtils.isEmpty(title)) {
			title = currentUrl;
		}
		// Keeps currentUrl in step with the web view whenever the view reports a URL.
		if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
			currentUrl = webView.getUrl();
		}
		// The host must be a DaoHangActivity. While it shows its home page, the title is stored in
		// oldTitle rather than shown, so it can be shown later.
		if (((DaoHangActivity) getActivity()).isInHomePage) {
			((DaoHangActivity) getActivity()).oldTitle = title;
		} else {
			if (titleBar != null) {
				titleBar.setTitle(title);
			}
		}
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		if (null == webview) {
			return;
		}
		String title = webview.getTitle();
		pageController.updateForWebPage(webview);
		// A null title leaves the title bar as it was, but an empty title still goes through the
		// fallbacks in updateTitle.
		if (null != title) {
			updateTitle(title);
		}
		WebScriptManager.getInstance(getActivity()).applyScript(nightMode,
				webview);

		if (!TextUtils.isEmpty(url)) {
			currentUrl = url;
		}
		// The ad check runs only when the ad-block notice preference is on.
		if (AdblockPrefs.getNoticeState()) {
			AdBlockChecker.getInstance(getActivity()).checkAds(url);
		}
	}

	@Override
	public void onUrlLoading(String url) {
		// The loading URL is shown as the title until onPageFinished supplies the real one.
		updateTitle(url);
		if (webViewFactory != null && webView != null) {
			// recordHistory gets the web view's current URL and the URL being loaded as its title
			// argument.
			webViewFactory.recordHistory(webView.getUrl(), url);
		}
		// The navigation bar loses focus for every load except the page-not-found text; a null URL
		// also clears focus.
		if ((url == null || !url.equals("找不到网页")) && pageController != null) {
			pageController.setFocusable(false);
		}

	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public void onUrl(String content) {
		// Only valid URLs are loaded. Other text is ignored and currentUrl stays unchanged.
		if (URLUtil.isValidUrl(content) && webView != null) {
			webView.loadUrl(content);
			this.currentUrl = content;
		}
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainContainer.addView(webView);
		this.contextMenuHandler = new WebContextMenuHelper(this);
		this.contextMenuHandler.setup(getActivity(), pageController);
		pageController.setWebView(webView);
		titleBar = ((DaoHangActivity) getActivity()).titleBar;
		menuController = ((DaoHangActivity) getActivity()).menuPopupWindow;
		// Shows the initial URL from onCreate or, if there is none, the search hint string.
		titleBar.setTitle(currentUrl != null ? currentUrl : getString(R.string.nav_search_hit));
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// menuController is assigned in onActivityCreated, so a result arriving before then would
		// hit a null field.
		menuController.hideAnimated();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is both the factory's owner and its PageLoadListener, so page events come
		// back to this class.
		webViewFactory = new BrowserWebViewFactory(this, this);
		webView = webViewFactory.createWebViewForFragment();
		webView.setOnCreateContextMenuListener(this);

		// A restored state replaces reading the intent, so the intent URL is not loaded again
		// after recreation.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			intent = getActivity().getIntent();
			if (intent != null) {
				// The intent's data URI comes first and the "query" extra is the fallback.
				currentUrl = intent.getDataString();
				if (currentUrl == null) {
					currentUrl = intent.getStringExtra("query");
				}
				if (intent.getAction() != null
						&& intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
					// A web-search action turns the text into a URL or into a search on the given
					// template.
					currentUrl = DomainUtils.toUrlOrSearch(currentUrl, true,
							"http://m.baidu.com/s?word=%s");
				}
			}
			// Loading starts here, before the web view is added to a layout in onActivityCreated.
			if (!TextUtils.isEmpty(currentUrl)
					&& URLUtil.isValidUrl(currentUrl)) {
				webView.loadUrl(currentUrl);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The handler is null until onActivityCreated, so long presses before then show no menu.
		if (this.contextMenuHandler != null) {
			this.contextMenuHandler.handleLongClick(menu, v, menuInfo);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_browser, container,
				false);
		mainContainer = (FrameLayout) view.findViewById(R.id.mainWebView);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API 11, which is the reason for the version
		// check.
		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
	}

}
