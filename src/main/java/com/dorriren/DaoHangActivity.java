/*
 * Main screen that hosts a home fragment and a browser fragment declared in its layout and
 * switches between them with show/hide transactions, recording which one is visible in
 * isInHomePage. A title bar is added on top and a NavigationBar at the bottom, and that bar also
 * acts as the browser fragment's page controller and holds the menu popup controller. Navigation
 * items carry their URL and title in view tags, and clicks load the resolved URL in the browser
 * page. The back key closes the menu, then steps back through web history, then returns home, and
 * exits on a second press within two seconds.
 */
package com.dorriren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorriren.browser.BrowserFragment;
import com.dorriren.browser.NavigationBar;
import com.dorriren.browser.TitleBar;
import com.dorriren.common.util.ActivityRouter;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.BrowserUtils;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.common.util.NightModeManager;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.module.home.HomeFragment;
import com.dorriren.widget.MenuPopupController;
import com.umeng.analytics.MobclickAgent;

public class DaoHangActivity extends BaseFragmentActivity implements NightModeAware {
    /**
     * Kept in step by showHomepage and showBrowserPage; back-key handling and saved state both
     * read it.
     */
    public boolean isInHomePage = true;
    public HomeFragment homeFragment;
    public BrowserFragment browserFragment;
    public MenuPopupController menuPopupWindow;
    public TitleBar titleBar;
    /**
     * Browser title saved by setHomeTitleName when going home, so that setBrowserTitleName can put
     * it back.
     */
    public String oldTitle;
    private NavigationBar bottomBar;
    private FrameLayout topLayout, bottomLayout;
    private final Handler handler = new Handler();
    /**
     * Milliseconds of the last back press on the home page; it starts at zero, so the first press
     * always shows the toast.
     */
    long lastBackPressTime; //上次按Back键时间
    public View.OnClickListener mWebsiteClickListener = new WebsiteClickListener(this);

    /**
     * Needs initDaoHangView to have run first, because the page controller set there is used to
     * disable the browser buttons until a page is shown.
     */
    private void showStartPage() {
        showHomepage();
        browserFragment.pageController.disableButtons();
    }

    /**
     * The category title from the view tag is checked against four fixed titles, each passed to
     * shouldOpenInternal with its home tab name; when that returns false, or the tag is missing or
     * empty, openNavSite loads the item's URL.
     */
    void handleNavClick(View v) {
        boolean shouldIntercept = false;
        String title = null;// 分类标题
        Object tag = v.getTag(R.id.website_nav_title);

        if (tag != null) {
            title = tag.toString();
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("更多新闻")
                        || title.equals("新闻")) {
                    shouldIntercept = shouldOpenInternal(getResources().getString(R.string.home_tab_news));
                } else if (title.equals("小说")) {
                    shouldIntercept = shouldOpenInternal(getResources().getString(R.string.home_tab_novel));
                } else if (title.equals("视频")) {
                    shouldIntercept = shouldOpenInternal(getResources().getString(R.string.home_tab_video));
                } else if (title.equals("游戏")) {
                    shouldIntercept = shouldOpenInternal(getResources().getString(R.string.home_tab_game));
                }
            }
        }
        if (!shouldIntercept) {
            openNavSite(v);
        }
    }

    private boolean shouldOpenInternal(String tabTitle) {
        return false;
    }

    /**
     * If the URL tag is not a valid URL, DomainUtils resolves it; only a valid result is loaded,
     * then the browser title is restored and the browser page shown; an invalid result changes
     * nothing.
     */
    private void openNavSite(View navItemView) {
        // Retreive url and status values
        final Object url = navItemView.getTag(R.id.website_nav_url);
        final Object status = navItemView.getTag(R.id.website_nav_url_status);

        if (url != null) {
            String urlString = url.toString();
            if (navItemView.getTag(R.id.website_nav_title) != null) {
                // The title tag is cast, so it must be a String; it serves as the analytics event
                // id.
                MobclickAgent.onEvent(this, (String)navItemView.getTag(R.id.website_nav_title));
            }
            if (urlString != null) {
                if (!URLUtil.isValidUrl(urlString)) {
                    urlString = DomainUtils.resolveUrl(getApplicationContext(), urlString, true, null);
                }
                if (URLUtil.isValidUrl(urlString)) {
                    BrowserUtils.loadUrl(browserFragment, urlString);
                    setBrowserTitleName();
                    showBrowserPage();
                }
            }
        }
    }

    /**
     * Both fragments are looked up by id, so the layout must declare them; the bars and the menu
     * controller are built here before setNightMode, which uses each of them.
     */
    protected void initDaoHangView() {
        setContentView(R.layout.activity_daohang);
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentById(R.id.home_fragment);
        browserFragment = (BrowserFragment) fm.findFragmentById(R.id.browser_fragment);

        bottomLayout = (FrameLayout) findViewById(R.id.bottomview);
        // One NavigationBar is both the visible bottom bar and the browser fragment's page
        // controller.
        bottomBar = new NavigationBar(this);
        // The page controller must be set before showStartPage and showBrowserPage use
        // browserFragment.pageController.
        browserFragment.setPageController(bottomBar);
        bottomLayout.addView(bottomBar);
        
        
        menuPopupWindow = new MenuPopupController(DaoHangActivity.this);
        // The bottom bar holds the same menu controller that the back and menu keys use.
        bottomBar.controller=menuPopupWindow;
        
        topLayout = (FrameLayout) findViewById(R.id.topview);
        titleBar = new TitleBar(this);
        titleBar.setBackMode(false);
        topLayout.addView(titleBar);

        // Alpha 0 makes the window background fully transparent.
        ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0));// 全透明
        getWindow().setBackgroundDrawable(cd);
        // Applies the night flag read in onCreate to the new views, which is why every part must
        // exist before this call.
        setNightMode(isNight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the URL entry (100) and history (1) results carry a URL to load; results of
        // fragment requests and results without a data URI are left alone.
        if ((requestCode != 100 && requestCode != 1) || intent == null || intent.getData() == null) {
            return;
        }
        // Only RESULT_OK loads the returned URL; any other result code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                browserFragment.onUrl(intent.getData().toString());
                showBrowserPage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (menuPopupWindow != null && menuPopupWindow.isMenuVisible()) {
            menuPopupWindow.hideAnimated();
        } else {
            final WebView webView = browserFragment.getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored rotation preference is applied again on every configuration change, whatever
        // the new orientation is.
        String rotate = getRotateScreen(PreferenceManager.getDefaultSharedPreferences(this));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setOrientationScreen(rotate);
        else
            setOrientationScreen(rotate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsCustomStatusBar = true;
        super.onCreate(savedInstanceState);

        //防止被启动多次，造成不必要问题
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        //注册到NightModeManager
        NightModeManager.getInstance().register(this);

        // Views come first because showStartPage uses the browser fragment's page controller.
        initDaoHangView();
        showStartPage();

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // A VIEW or WEB_SEARCH intent only switches to the browser page here; it loads no URL.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_WEB_SEARCH.equals(action)) {
                showBrowserPage();
            }
        }

        ApplicationUtils.scheduleMarketUpdate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open menu is closed first, as onBackPressed does.
            if (menuPopupWindow != null && menuPopupWindow.isMenuVisible()) {
                menuPopupWindow.hideAnimated();
                return true;
            }
            if (isInHomePage) {
                long now = System.currentTimeMillis();
                // For example, a press at time t shows the toast and records t; a press at t+1500
                // calls ActivityRouter.finishActivities; a press at t+2500 only shows the toast
                // again and records the new time.
                if (now - lastBackPressTime > 2000) {
                    ToastHelper.showToast(this, R.string.quit_redo_toast);
                    lastBackPressTime = now;
                } else {
                    ActivityRouter.getInstance().finishActivities(null);
                }
            } else {
                final WebView webView = browserFragment.getWebView();
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no web history left, the current title is saved before the home page is
                    // shown.
                    setHomeTitleName();
                    showHomepage();
                }
            }
            // Every back press is consumed here, so super.onKeyDown never receives it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu toggles when the menu key is released; without a menu controller the key goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_MENU && menuPopupWindow != null) {
            menuPopupWindow.toggle();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // url stays null when the intent has neither a data URI nor a web search action, and
        // URLUtil.isValidUrl rejects null, so nothing is loaded.
        String url = null;
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                url = uri.toString();
            } else if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
                // A search sent while running is loaded as onCreate's fragment does it.
                url = DomainUtils.toUrlOrSearch(intent.getStringExtra("query"), true,
                        "http://m.baidu.com/s?word=%s");
            }
            if (URLUtil.isValidUrl(url)) {
                // Loading happens only when the fragment already has a WebView; currentUrl is
                // recorded after loadUrl is called.
                if (browserFragment.getWebView() != null) {
                    showBrowserPage();
                    browserFragment.getWebView().loadUrl(url);
                    browserFragment.currentUrl = url;
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (browserFragment != null) {
            // The page shown when the state was saved comes back: home stays home.
            if (savedInstanceState == null || !savedInstanceState.getBoolean("in home page")) {
                showBrowserPage();
            }
            final WebView browserView = browserFragment.getWebView();
            String url = "";
            if (savedInstanceState != null) {
                // getString returns null when the key was never saved, which the null check below
                // handles.
                url = savedInstanceState.getString("save url");
            }
            if (browserView != null) {
                // The saved URL is loaded only when the WebView has no URL yet; otherwise the page
                // it already has is reloaded.
                if (TextUtils.isEmpty(browserView.getUrl()) && url != null) {
                    browserView.loadUrl(url);
                } else {
                    browserView.reload();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys written here are read back by onRestoreInstanceState.
        outState.putBoolean("in home page", isInHomePage);
        if (browserFragment != null) {
            final String url = browserFragment.getWebView().getUrl();
            if (url != null) {
                outState.putString("save url", url);
            }
        }
    }

    /**
     * An empty or null saved title leaves the current title unchanged.
     */
    public void setBrowserTitleName() {
        if (!TextUtils.isEmpty(oldTitle))
            titleBar.setTitle(oldTitle);

    }

    /**
     * The current title is stored before it is overwritten, so the browser title can be restored
     * later.
     */
    public void setHomeTitleName() {
        oldTitle = titleBar.getTitle();
        titleBar.setTitle(getResources().getString(R.string.nav_search_hit));
    }

    @SuppressLint("ResourceAsColor")
    private void setNightTheme(boolean isNight) {
        titleBar.setNightMode(isNight);
        bottomBar.setNightMode(isNight);
        menuPopupWindow.setNightMode(isNight);
        browserFragment.setNightMode(isNight);
        homeFragment.setNightMode(isNight);
    }

    //实现夜间模式
    @Override
    public void setNightMode(Boolean value) {
        // The superclass call builds a new status bar tint manager; the flag is then stored and
        // applied to all five parts and to the window overlay.
        super.setNightMode(value);
        this.isNight = value;
        setNightTheme(value);

        // The overlay view is created once and reused on every later call.
        if (mNightView == null) mNightView = new View(this);
        ApplicationUtils.setNightOverlay(this, value, mNightView);
    }

    public void showBrowserPage() {
        FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
        ftr.show(browserFragment);
        ftr.hide(homeFragment);
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // as can happen in onActivityResult or onNewIntent.
        ftr.commitAllowingStateLoss();
        // The browser title and the navigation buttons are refreshed from the WebView each time
        // the browser page is shown.
        browserFragment.updateTitle(browserFragment.getWebView().getTitle());
        browserFragment.pageController.updateButtonStates();
        isInHomePage = false;
    }

    public void showHomepage() {
        FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
        ftr.hide(browserFragment);
        ftr.show(homeFragment);
        ftr.commitAllowingStateLoss();
        // Going home puts the page controller into its loading state and hides the title bar's
        // progress bar when both exist.
        browserFragment.pageController.setLoadingState();
        if (browserFragment.getTitleBar() != null) {
            if (browserFragment.getTitleBar().progressBar != null)
                browserFragment.getTitleBar().progressBar.setVisibility(View.INVISIBLE);
        }
        isInHomePage = true;
    }

}
