package com.dorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorriren.browser.BrowserWebView;
import com.dorriren.browser.urlenter.BrowserUrlEnterActivity;
import com.dorriren.syncbookmark.BookmarkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The home/browser shell: home cells open their sites in the browser page, the bottom bar and the
 * back key walk web history and switch pages, outside links open at start and later, the title
 * bar opens the address box whose answer is loaded, the quick menu's items work, and the page's
 * geolocation and full-screen video requests are served. The host fires no WebView callbacks, so
 * the tests call the WebView's clients where a page would.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoHangActivityTest {

    private ActivityController<DaoHangActivity> controller;
    private DaoHangActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(DaoHangActivity.class).setup();
        activity = controller.get();
    }

    private String loadedUrl() {
        return shadowOf(activity.browserFragment.getWebView()).getLastLoadedUrl();
    }

    private WebView webView() {
        return activity.browserFragment.getWebView();
    }

    /** The shown text view of the window reading {@code text}, once the home page has loaded. */
    private View shownText(String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 500 && found == null; i++) {
            Thread.sleep(i == 0 ? 0 : 10);
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a bar button, which a user can only do while it is shown and enabled. */
    private void click(int id) {
        View button = activity.findViewById(id);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home page's "百度" cell; the page then followed a link to the second URL. */
    private void openTwoPages() throws InterruptedException {
        shownText("百度").performClick();
        shadowOf(webView()).pushEntryToHistory("http://m.baidu.com/");
        shadowOf(webView()).pushEntryToHistory(SECOND);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), SECOND);
    }

    private static final String SECOND = "http://second.example.test/";

    @Test
    public void homeCellsOpenTheirSitesAndThePageShowsItsTitleAndProgress() throws Exception {
        shownText("百度").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isInHomePage);
        assertTrue(activity.homeFragment.isHidden());
        assertTrue(activity.browserFragment.getView().isShown());
        assertEquals("http://m.baidu.com/", loadedUrl());

        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://m.baidu.com/", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.titleBar.progressBar.getVisibility());
        assertTrue(activity.titleBar.progressBar.getProgress() > 0);
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "百度一下");
        assertEquals("百度一下", activity.titleBar.getTitle());

        click(R.id.home);
        // The "更多工具" text sits in the row that takes the click.
        ((View) shownText("更多工具").getParent()).performClick();
        assertFalse(activity.isInHomePage);
        assertEquals("http://life.html5.qq.com/", loadedUrl());
    }

    @Test
    public void bottomBarWalksHistoryRefreshesOnlineAndSwitchesPages() throws Exception {
        openTwoPages();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        client.onPageStarted(webView(), SECOND, null);
        assertTrue(activity.findViewById(R.id.stop).isShown());
        client.onPageFinished(webView(), SECOND);
        assertFalse(activity.findViewById(R.id.stop).isShown());
        assertFalse(activity.findViewById(R.id.forward).isEnabled());

        click(R.id.refresh);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        click(R.id.refresh);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());

        click(R.id.back);
        assertEquals("http://m.baidu.com/", webView().getUrl());
        client.onPageFinished(webView(), "http://m.baidu.com/");
        click(R.id.forward);
        assertEquals(SECOND, webView().getUrl());

        click(R.id.back);
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "百度一下");
        click(R.id.back);
        assertTrue(activity.isInHomePage);
        assertEquals("搜索或输入网址", activity.titleBar.getTitle());
        // On the home page forward returns to the page, with its title.
        click(R.id.forward);
        assertFalse(activity.isInHomePage);
        assertEquals("百度一下", activity.titleBar.getTitle());
        click(R.id.home);
        assertTrue(activity.isInHomePage);
        assertEquals("搜索或输入网址", activity.titleBar.getTitle());
    }

    @Test
    public void backKeyWalksWebHistoryThenGoesHomeWhereASecondPressExits() throws Exception {
        openTwoPages();
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Second page");
        assertEquals("Second page", activity.titleBar.getTitle());

        pressBack();
        assertEquals("http://m.baidu.com/", webView().getUrl());
        assertFalse(activity.isInHomePage);
        pressBack();
        assertTrue(activity.isInHomePage);
        assertEquals("搜索或输入网址", activity.titleBar.getTitle());

        pressBack();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /** The host's answer to canGoBackOrForward, from the history the test gave the WebView. */
    @Implements(WebView.class)
    public static class ShadowSteppingWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            WebBackForwardList list = copyBackForwardList();
            int index = list.getCurrentIndex() + steps;
            return index >= 0 && index < list.getSize();
        }
    }

    @Test
    @Config(shadows = ShadowSteppingWebView.class)
    public void backPassesOverAPageThatForwardedByItself() throws Exception {
        shownText("百度").performClick();
        shadowOf(webView()).pushEntryToHistory("http://m.baidu.com/");
        shadowOf(webView()).pushEntryToHistory("http://jump.example.test/");
        // Marked as the client marks a page that went on to the next by itself.
        ((BrowserWebView) webView()).addSkippedUrl("http://jump.example.test/");
        shadowOf(webView()).pushEntryToHistory(SECOND);

        pressBack();
        assertFalse(activity.isInHomePage);
        assertEquals("http://m.baidu.com/", webView().getUrl());
    }

    @Test
    public void recreatedOnTheHomePageStaysThere() {
        controller.recreate();
        activity = controller.get();
        assertTrue(activity.isInHomePage);
        assertFalse(activity.homeFragment.isHidden());
    }

    @Test
    public void pagesGetNoAppObjectsBelowApi17() {
        assertTrue(shadowOf(webView()).getJavascriptInterface("zteAdb") != null);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            WebView old = Robolectric.buildActivity(DaoHangActivity.class).setup().get()
                    .browserFragment.getWebView();
            assertNull(shadowOf(old).getJavascriptInterface("daohang"));
            assertNull(shadowOf(old).getJavascriptInterface("ztePage"));
            assertNull(shadowOf(old).getJavascriptInterface("zteAdb"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void viewAndWebSearchIntentsOpenInTheBrowserAtStartAndLater() {
        String search = "http://m.baidu.com/s?word=robolectric";
        DaoHangActivity viewed = Robolectric.buildActivity(DaoHangActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://view.example.test/"))).setup().get();
        assertFalse(viewed.isInHomePage);
        assertEquals("http://view.example.test/", shadowOf(viewed.browserFragment.getWebView()).getLastLoadedUrl());
        DaoHangActivity searched = Robolectric.buildActivity(DaoHangActivity.class,
                new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "robolectric")).setup().get();
        assertFalse(searched.isInHomePage);
        assertEquals(search, shadowOf(searched.browserFragment.getWebView()).getLastLoadedUrl());
        assertEquals(search, searched.titleBar.getTitle());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://later.example.test/")));
        assertFalse(activity.isInHomePage);
        assertEquals("http://later.example.test/", loadedUrl());
        click(R.id.home);
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "robolectric"));
        assertFalse(activity.isInHomePage);
        assertEquals(search, loadedUrl());
    }

    @Test
    public void quickMenuBookmarksThePage() throws Exception {
        shownText("百度").performClick();
        click(R.id.menu);
        ToggleButton bookmark = (ToggleButton) activity.findViewById(R.id.menu_0);
        assertFalse(bookmark.isChecked());

        click(R.id.menu_0);
        assertTrue(bookmark.isChecked());
        assertEquals("已经添加收藏", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 500 && !BookmarkManager.isBookmarked(activity, "http://m.baidu.com/"); i++) {
            Thread.sleep(10);
        }
        assertTrue(BookmarkManager.isBookmarked(activity, "http://m.baidu.com/"));
    }

    @Test
    public void quickMenuSharesThePageAndExits() throws Exception {
        shownText("百度").performClick();
        click(R.id.menu);
        click(R.id.menu_2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.baidu.com/"));

        // The item closed the menu; clicks closer than a second apart count as one.
        Thread.sleep(1100);
        click(R.id.menu);
        click(R.id.menu_6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageGeolocationRequestAsksTheUser() {
        final boolean[] allowed = new boolean[1];
        shadowOf(webView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://geo.example.test",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }

    @Test
    public void html5VideoGoesFullScreenAndBack() {
        final boolean[] hidden = new boolean[1];
        View video = new View(activity);
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        View holder = (View) video.getParent();
        assertEquals("FullscreenHolder", holder.getClass().getSimpleName());
        assertEquals(activity.getWindow().getDecorView(), holder.getParent());

        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(holder.getParent());
        assertFalse(activity.browserFragment.isFullscreen());
    }

    @Test
    public void titleBarOpensAddressBoxAndItsUrlIsLoaded() {
        activity.findViewById(R.id.titleTextView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserUrlEnterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        // A RESULT_OK without a URL (as AddFavActivity answers) leaves the home page alone.
        activity.onActivityResult(222, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isInHomePage);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("http://typed.example.test/")));
        assertFalse(activity.isInHomePage);
        assertEquals("http://typed.example.test/", loadedUrl());
    }

    @Test
    public void backClosesTheOpenMenuFirst() throws Exception {
        activity.menuPopupWindow.toggle();
        assertTrue(activity.menuPopupWindow.isMenuVisible());
        // Show and hide closer than 150 ms apart count as one double tap.
        Thread.sleep(200);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(activity.menuPopupWindow.isMenuVisible());
        assertTrue(activity.isInHomePage);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuFullScreenItemHidesTheBarsUntilTheFullScreenButtonRestoresThem() {
        activity.menuPopupWindow.toggle();
        activity.findViewById(R.id.menu_7).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.topview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("full_mode", false));

        activity.findViewById(R.id.page_full).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview2).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("full_mode", false));
    }
}
