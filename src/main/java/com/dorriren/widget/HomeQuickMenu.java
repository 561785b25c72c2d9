/*
 * Quick menu panel of eight buttons in two table rows, inflated from a layout and placed by
 * MenuPopupController into its pager container. A single onClick handles every button and routes
 * by view id: bookmark toggle, history, share, downloads, settings, wifi check, exit and full
 * screen. Every click that passes the one-second throttle ends by posting MenuDismissRunnable,
 * which hides the controller's menu. refreshBookmarkState syncs the toggle with the current page
 * before the menu opens. setNightMode swaps the icon, background and text colours of the buttons.
 */
package com.dorriren.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.dorriren.DaoHangActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.common.util.ActivityRouter;
import com.dorriren.common.util.NaviWifiController;
import com.dorriren.common.util.ShareHelper;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.download.DownLoadPagerActivity;
import com.dorriren.module.setting.SettingActivity;
import com.dorriren.syncbookmark.BookmarkManager;
import com.umeng.analytics.MobclickAgent;

public class HomeQuickMenu implements View.OnClickListener, NightModeAware {

    private final SharedPreferences prefs;
    /**
     * Supplies the browserFragment and titleBar that the bookmark and share actions read the
     * current page from.
     */
    DaoHangActivity activity;
    /**
     * Owner that hides this menu after a click; its getContext result gates the bookmark actions.
     */
    MenuPopupController controller;
    /**
     * Inflated panel that MenuPopupController adds to its pager container.
     */
    View rootView;

    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
     */
    long lastClickTime = 0;

    public ToggleButton bookmarkToggle;
    public Button historyButton;
    /** 分享*/
    public Button shareButton;
    /** 下载*/
    public Button downloadButton;

    /** 设置*/
    public Button settingsButton;
    public Button wifiButton;
    /** 退出应用*/
    public Button exitButton;
    /** 全屏*/
    public Button fullscreenButton;

    public TableRow row1;
    public TableRow row2;

    public HomeQuickMenu(DaoHangActivity activity, MenuPopupController controller) {
        this.activity = activity;
        this.controller = controller;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent so MenuPopupController can attach it later.
        rootView = LayoutInflater.from(activity).inflate(R.layout.menu_often_layout, null);
        row1 = (TableRow) rootView.findViewById(R.id.menutableRowOne);
        row2 = (TableRow) rootView.findViewById(R.id.menutableRowTwo);

        // Each button is searched for only inside its own row, so an id must sit in the row it is
        // looked up in, or the lookup returns null and the setOnClickListener calls below throw.
        bookmarkToggle = (ToggleButton) row1.findViewById(R.id.menu_0);
        historyButton = (Button) row1.findViewById(R.id.menu_1);
        shareButton = (Button) row1.findViewById(R.id.menu_2);
        downloadButton = (Button) row1.findViewById(R.id.menu_3);

        settingsButton = (Button) row2.findViewById(R.id.menu_4);
        wifiButton = (Button) row2.findViewById(R.id.menu_often_btn_query_wifi);
        exitButton = (Button) row2.findViewById(R.id.menu_6);
        fullscreenButton = (Button) row2.findViewById(R.id.menu_7);

        // All eight buttons share this listener; onClick tells them apart by view id.
        bookmarkToggle.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    private void openHistory() {
        Intent intent = new Intent();
        intent.setClass(activity, HistoryAndFavoriteActivity.class);
        intent.putExtra("view_type", 0);
        // The result comes back to the activity under request code 1.
        activity.startActivityForResult(intent, 1);
    }


    private void openDownloads() {
        Intent intent = new Intent(activity, DownLoadPagerActivity.class);
        activity.startActivity(intent);
    }


    /**
     * A click counts as rapid when it comes under one second after the last accepted click, and
     * only accepted clicks reset the timestamp. Example: accepted at 10000, a tap at 10400 gives
     * 400 and is rapid; a tap at 11200 gives 1200 and is accepted. A clock that moves backwards
     * gives a non-positive difference, which is treated as not rapid.
     */
    public boolean isRapidClick() {
        long curTime = System.currentTimeMillis();
        boolean rapid = 0 < curTime - lastClickTime && curTime - lastClickTime < 1000;
        if (!rapid) {
            lastClickTime = System.currentTimeMillis();
        }
        return rapid;
    }

    /**
     * Called before the menu opens so the toggle shows whether the current page URL is bookmarked;
     * a null URL is checked as the empty string. With no WebView, the toggle keeps its previous
     * state.
     */
    public void refreshBookmarkState() {
        if (activity.browserFragment.getWebView() != null) {
            String url = activity.browserFragment.getWebView().getUrl();
            if (url == null) {
                url = "";
            }

            if (BookmarkManager.isBookmarked(activity, url)) {
                bookmarkToggle.setChecked(true);
            } else {
                bookmarkToggle.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A throttled click returns before the dismiss post at the end, so the menu stays open.
        // The ToggleButton has still flipped its checked state, because it toggles itself before
        // calling onClick.
        if (isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.menu_0:

                // isChecked already holds the new state, so checked here means the user just
                // switched bookmarking on.
                if (controller != null && controller.getContext() != null) {
                    if (bookmarkToggle.isChecked()) {
                        // Adding needs the title bar for the title and the WebView for the URL;
                        // without either, nothing is saved and no toast appears.
                        if (activity.titleBar != null && activity.browserFragment.getWebView() != null) {
                            BookmarkManager.addBookmark(activity, activity.browserFragment.getWebView().getUrl(), activity.titleBar.getTitle());
                            ToastHelper.showToast(activity, "已经添加收藏");
                        }
                    } else {
                        // Removal passes only the URL, so only the WebView is needed.
                        if (activity.browserFragment.getWebView() != null) {
                            BookmarkManager.removeBookmark(activity, activity.browserFragment.getWebView().getUrl());
                            ToastHelper.showToast(activity, "已经取消收藏");
                        }
                    }
                }
                break;
            case R.id.menu_1:
                openHistory();
                break;
            case R.id.menu_2: {
                // Shares the page title and URL as text; when there is no WebView, nothing
                // happens.
                if (activity.browserFragment.getWebView() != null) {
                    ShareHelper.shareText(activity, activity.browserFragment.getWebView().getTitle(),
                            activity.browserFragment.getWebView().getUrl());
                }
                break;
            }
            case R.id.menu_3:
                openDownloads();
                break;
            case R.id.menu_often_btn_query_wifi:
                // Starts the wifi check with argument 0, then records a free_wifi event through
                // MobclickAgent.
                NaviWifiController.getInstance(activity).checkWifi(activity, 0);
                MobclickAgent.onEvent(activity, "free_wifi");
                break;
            case R.id.menu_6:
                ActivityRouter.getInstance().finishActivities(null);
                break;
            case R.id.menu_4:
                Intent settingIntent = new Intent(activity, SettingActivity.class);
                activity.startActivity(settingIntent);
                break;
            case R.id.menu_7:
                activity.browserFragment.pageController.toggleFullScreen();
                break;
        }
        // A zero-delay post runs the hide on a later pass of this thread's message loop, after the
        // click handler returns. Every accepted click ends here, including one whose id matches no
        // case.
        new Handler().postDelayed(new MenuDismissRunnable(this), 0);
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        if (rootView != null) {
        }
        if (bookmarkToggle != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_add_night_selector
                            : R.drawable.menu_add_selector);
            // Passing null for the left, right and bottom slots clears any drawable there.
            bookmarkToggle.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            bookmarkToggle.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            // A colour state list rather than one colour, so the text can still change with
            // pressed or checked state.
            bookmarkToggle.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }

        if (historyButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_collect_night_selector
                            : R.drawable.menu_collect_selector);
            historyButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            historyButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            historyButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }

        if (shareButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_share_night_selector
                            : R.drawable.menu_share_selector);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            shareButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            shareButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }

        if (downloadButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_download_night_selector
                            : R.drawable.menu_download_selector);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            downloadButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            downloadButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }
        if (settingsButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_setting_night_selector
                            : R.drawable.menu_setting_selector);
            settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            settingsButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            settingsButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }
        if(wifiButton != null){
        }
        if (fullscreenButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_fullscreen_night_selector
                            : R.drawable.menu_fullscreen_selector);
            fullscreenButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            fullscreenButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            fullscreenButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }
        if (exitButton != null) {
            Drawable drawable = activity.getResources().getDrawable(
                    nightMode ? R.drawable.menu_exit_night_selector
                            : R.drawable.menu_exit_selector);
            exitButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            exitButton.setBackgroundResource(nightMode ? R.drawable.menu_item_night_bg
                    : R.drawable.menu_item_bg);
            exitButton.setTextColor(activity.getResources().getColorStateList(
                    nightMode ? R.color.menu_text_night_color : R.color.menu_text_color));
        }
    }
}
