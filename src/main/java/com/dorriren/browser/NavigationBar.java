/*
 * Bottom navigation bar for the browser activity, inflating back, stop, forward, menu, home and
 * refresh buttons and routing their clicks to the attached WebView, the activity's switching
 * between home page and browser page, and the popup menu controller, with an analytics event for
 * most actions. The webView and controller fields are set from outside; onClick does nothing until
 * both webView and activity are non-null. Full-screen mode is a boolean under "full_mode" in the
 * default SharedPreferences; when it is on, the activity's top and bottom views are hidden and a
 * second, smaller bar in bottomview2 takes their place. The host activity's layout must already
 * contain topview, bottomview and bottomview2, because they are looked up through the activity at
 * construction.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorriren.DaoHangActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.widget.MenuPopupController;
import com.umeng.analytics.MobclickAgent;

public class NavigationBar extends LinearLayout implements View.OnClickListener, NightModeAware {
	/**
	 * Null until setWebView or a direct assignment; while null, clicks are ignored and
	 * updateButtonStates falls back to fixed states.
	 */
	public WebView webView;
	private DaoHangActivity activity;
	private ImageButton backButton; 
	private ImageButton stopButton;
	public ImageButton forwardButton;
	private ImageButton menuButton;
	private ImageButton homeButton;
	private ImageButton refreshButton;	
	/**
	 * Popup menu controller assigned from outside; most navigation clicks hide it, and setWebView
	 * hands it the menu button only if it is already set.
	 */
	public MenuPopupController controller;
	private LinearLayout navBarLayout;
	/**
	 * When true, a forward click does nothing and updateForWebPage keeps forward disabled even if
	 * the WebView has forward history.
	 */
	public boolean forwardLock = false;
	
	/** 上一个浏览过的地址，停止后点击刷新按钮用到 */
	private String lastUrl ;
	
	/** 保存全屏模式设置 */
	private final SharedPreferences prefs;
	/** 全屏模式下的上下两个状态栏*/
	private FrameLayout topView;
	private FrameLayout bottomView;
	/** 全屏模式的全屏按键界面*/
	private FrameLayout fullModeBar;

	/**
	 * prefs must be assigned before initViews, because initViews reads the full_mode flag; forward
	 * starts disabled.
	 */
	public NavigationBar(DaoHangActivity context) {
		super(context);
		activity = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		initViews();
		forwardButton.setEnabled(false);
	}
	
	/**
	 * Only flips the stored flag, writing it synchronously with commit; the views are swapped
	 * separately by toggleTopBottomViews, as toggleFullScreen does.
	 */
	public static void toggleFullMode(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isFull = p.getBoolean("full_mode", false) ;
		if (isFull) {
			p.edit().putBoolean("full_mode", false).commit();
		} else {
			p.edit().putBoolean("full_mode", true).commit();
		}				
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout to this bar, so v is this view and
		// this.findViewById finds the same buttons.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_bar, this);
		topView = (FrameLayout) activity.findViewById(R.id.topview);
		bottomView = (FrameLayout) activity.findViewById(R.id.bottomview);																		
		this.backButton = (ImageButton) v.findViewById(R.id.back);
		this.stopButton = (ImageButton) v.findViewById(R.id.stop);
		this.forwardButton = (ImageButton) findViewById(R.id.forward);
		this.menuButton = (ImageButton) v.findViewById(R.id.menu);
		this.homeButton = (ImageButton) v.findViewById(R.id.home);
		this.refreshButton = (ImageButton) v.findViewById(R.id.refresh);
		navBarLayout = (LinearLayout) v.findViewById(R.id.navBarLayout);
		this.backButton.setOnClickListener(this);
		this.stopButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.menuButton.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		// toggleTopBottomViews decides from topView's current visibility, so this hides the bars
		// only if topView starts out visible.
		if (prefs.getBoolean("full_mode", false)) {
			initFullModeBar();
			toggleTopBottomViews();
		}				
	}
	
	private void initFullModeBar() {
		// Lazy, so the second layout is added to bottomview2 only once, even though
		// toggleFullScreen calls this on every toggle.
		if (fullModeBar == null) {
			fullModeBar = (FrameLayout) activity.findViewById(R.id.bottomview2);
			View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_bar2, null);
			fullModeBar.addView(v);
			v.findViewById(R.id.page_back).setOnClickListener(this);
			v.findViewById(R.id.page_full).setOnClickListener(this);
		}
	}

	@SuppressLint("NewApi")
	private void toggleTopBottomViews() {
		// The full-mode bar shows exactly while the two bars are hidden.
		if (topView.getVisibility() == View.VISIBLE) {
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			fullModeBar.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);							
			fullModeBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Back and forward follow the WebView's history; with no WebView, back stays enabled and
	 * forward disabled.
	 */
	public void updateButtonStates() {
		if (webView != null) {
			backButton.setEnabled(webView.canGoBack());
			forwardButton.setEnabled(webView.canGoForward());
		} else {
			backButton.setEnabled(true);
			forwardButton.setEnabled(false);
		}
		refreshButton.setEnabled(true);
	}
	
	public void updateForPageState(WebView view) {
		// Home page: stop is hidden and back disabled; browser page: stop and back are shown and
		// forward is hidden.
		if(activity.isInHomePage){
			stopButton.setVisibility(View.GONE);
			backButton.setEnabled(false);
			forwardButton.setEnabled(true);		
		}else{
			backButton.setEnabled(true);
			forwardButton.setEnabled(view.canGoForward());
			stopButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.GONE);
		}
		// Runs after either branch, so forward ends disabled in both cases.
		forwardButton.setEnabled(false);
	}
	
	public void setLoadingState() {
		backButton.setEnabled(false);
		forwardButton.setEnabled(true);
		refreshButton.setEnabled(false);
	}	
	
	/**
	 * Shows the finished-page layout: stop hidden, back and forward visible, with forward enabled
	 * on the home page so that a click on it can open the browser page.
	 */
	public void updateForWebPage(WebView view) {
		if(activity.isInHomePage){
			backButton.setEnabled(false);
			forwardButton.setEnabled(true);
		}else{
			backButton.setEnabled(true);
			// Example: canGoForward true and forwardLock false gives enabled; forwardLock true, or
			// no forward history, gives disabled.
			forwardButton.setEnabled(!view.canGoForward() || forwardLock?false:true);
		}		
		stopButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		forwardButton.setVisibility(View.VISIBLE);
	}
	
	public void disableButtons() {
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		refreshButton.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		// Uses the non-short-circuit |, so both operands are evaluated; if either is null the
		// click is dropped.
		if (webView == null | activity == null) return;
		switch(v.getId()) {
			// Goes back in WebView history; when there is none and the browser page is showing, it
			// returns to the home page instead.
			case R.id.back:
				controller.hideAnimated();
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if (!activity.isInHomePage) {
						activity.setHomeTitleName();
						activity.showHomepage();
					}						
				}
				controller.hideAnimated();
				MobclickAgent.onEvent(activity, "backNgB");
				break;
			case R.id.stop:
				// The button's tag picks the mode: a missing or non-Integer tag counts as 0, which
				// stops loading and saves the URL in lastUrl for refresh; any other value reloads,
				// or loads browserFragment.currentUrl when the WebView has no URL.
				Object tag = v.getTag();
				int mode = 0;
				if (tag != null &&  tag instanceof Integer) {
					mode = (Integer) tag;
				}
				if (mode == 0) {
					lastUrl =  webView.getUrl();
					webView.stopLoading();
				} else {
					if (TextUtils.isEmpty(webView.getUrl())){
						webView.loadUrl(activity.browserFragment.currentUrl);
					}else {
						webView.reload();
					}
				}
				controller.hideAnimated();
				MobclickAgent.onEvent(activity, "stopNgB");
				break;
			case R.id.forward:
				// On the home page, forward switches to the browser page rather than moving
				// through history.
				if(activity.isInHomePage){
					activity.setBrowserTitleName();
					activity.showBrowserPage();
				}else {
					if (webView.canGoForward() && !forwardLock) {
						webView.goForward();
						controller.hideAnimated();
						MobclickAgent.onEvent(activity, "forwardNgB");
					}
				}
				break;
			case R.id.menu:
				controller.toggle(); // 网页菜单
				break;
			case R.id.home:
				if (!activity.isInHomePage) {						
					activity.setHomeTitleName();
					activity.showHomepage();
					MobclickAgent.onEvent(activity, "homeNgB");
				}									
				break;
			case R.id.refresh:
				// Acts only while the network is connected; when the WebView reports no URL it
				// loads lastUrl, saved by the stop action, and the analytics event is logged
				// either way.
				if (ApplicationUtils.isNetworkConnected(true) && webView != null) {
					if(webView.getUrl() == null){
						webView.loadUrl(lastUrl);						
					}else {
						webView.reload();														
					}
					controller.hideAnimated();
				}
				MobclickAgent.onEvent(activity, "refreshNgB");
				break;
			// Back button of the full-screen bar, with the same behavior as the main back button.
			case R.id.page_back:
				// back
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if (!activity.isInHomePage) {
						activity.setHomeTitleName();
						activity.showHomepage();
					}						
				}
				controller.hideAnimated();
				MobclickAgent.onEvent(activity, "backNgB");
				break;
			case R.id.page_full:
				// 切换全屏
				toggleFullScreen();
				break;

			default:
				break;
		}
	}

	/**
	 * Enters or leaves full-screen mode: the page_full button and the menu's full-screen item.
	 */
	public void toggleFullScreen() {
		// The bar must exist before toggleTopBottomViews changes fullModeBar's visibility; the
		// menu is then hidden without animation before the stored flag is flipped and the views
		// are swapped.
		initFullModeBar();
		if (controller.isMenuVisible()) {
			controller.hideImmediately();
		}
		toggleFullMode(activity);
		toggleTopBottomViews();
	}

	public void setForwardlock(boolean lockState) {
		this.forwardLock = lockState;
	}
	
	@Override
	public void setNightMode(Boolean nightMode){
		if (navBarLayout != null) {
			navBarLayout.setBackgroundResource(nightMode ? R.drawable.wbs_background_night_bg : R.drawable.bottom_bg);
		} 
		
		if (backButton != null)
			backButton.setImageResource(nightMode ? R.drawable.navbar_back_night_selector : R.drawable.navbar_back_selector);
		
		if (stopButton != null)
			stopButton.setImageResource(nightMode ? R.drawable.navbar_stop_night_selector : R.drawable.navbar_stop_selector);
		
		if (forwardButton != null)
			forwardButton.setImageResource(nightMode ? R.drawable.navbar_forward_night_selector : R.drawable.navbar_forward_selector);
		
		if (menuButton != null)
			menuButton.setImageResource(nightMode ? R.drawable.navbar_menu_night_selector : R.drawable.navbar_menu_selector);
		
		if (homeButton != null)
			homeButton.setImageResource(nightMode ? R.drawable.navbar_home_night_selector : R.drawable.navbar_home_selector);
		
		if (refreshButton != null)
			refreshButton.setImageResource(nightMode ? R.drawable.navbar_refresh_night_selector : R.drawable.navbar_refresh_selector);

	}
	
	/**
	 * The menu button reaches the controller only if the controller is assigned before this call.
	 */
	public void setWebView(WebView web){
		this.webView = web;
		if(controller != null){
			controller.setMenuButton(menuButton);
		}
	}

}
