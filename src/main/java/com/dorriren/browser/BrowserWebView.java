/*
 * A WebView subclass that keeps a list of URLs for back navigation to pass over, and that logs
 * exceptions from loading and touch handling instead of throwing them. canGoBack and goBack
 * consult skippedUrls. When the entry just behind the current one is listed,
 * findPreviousValidIndex walks further back to the first entry not listed, and the view jumps
 * there with one goBackOrForward call. addSkippedUrl and recordCurrentUrl fill the list and
 * destroy empties it. It also hides zoom controls by reflection on old platform versions and posts
 * a ClearBackgroundTask once the root view has a background.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.widget.ContextWrapperEdgeEffect;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class BrowserWebView extends WebView {
    /**
     * Raw screen coordinates of the latest touch event, updated on every onTouchEvent.
     */
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    /**
     * URLs that back navigation passes over; duplicates are kept out by the contains checks before
     * each add.
     */
    ArrayList<String> skippedUrls = new ArrayList<>();
    /**
     * Ensures ClearBackgroundTask is posted only once for this view.
     */
    private boolean rootBackgroundDrawn = false;

    public BrowserWebView(Context context) {
        this(context, null);
    }

    public BrowserWebView(Context context, AttributeSet set) {
        this(context, set, android.R.attr.webViewStyle);
    }

    public BrowserWebView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        if (ApplicationUtils.getSdkVersion() > Build.VERSION_CODES.FROYO)
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        skippedUrls.clear();
    }

    /**
     * Sets a private WebSettings field by reflection; any failure, such as the field not existing,
     * is only logged.
     */
    private void setZoomControlGoneOnHighSdkVersion(WebSettings settings) {
        try {
            Field mZoomControlsField = WebSettings.class
                    .getDeclaredField("mDisplayZoomControls");
            mZoomControlsField.setAccessible(true);
            try {
                mZoomControlsField.set(settings, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks backward from index until it reaches an entry whose URL is not skipped and returns
     * that index, or -1 if every entry down to 0 is skipped. Example: with history [A, B, C, D],
     * current index 3 and B and C skipped, the call with C at 2 moves to B at 1 and then to A at
     * 0, and returns 0.
     */
    public int findPreviousValidIndex(String url, WebBackForwardList list,
                                      int index) {
        int result = -1;
        if (index < 0 || (index == 0 && skippedUrls.contains(url))) {
            result = -1;
        } else if (index > 0 && skippedUrls.contains(url)) {
            String tempUrl = list.getItemAtIndex(index - 1).getUrl();
            result = findPreviousValidIndex(tempUrl, list, index - 1);
        } else {
            result = index;
        }
        return result;
    }

    public boolean isPreviousPageSkipped() {
        WebBackForwardList list = copyBackForwardList();
        // At the first entry, or with an empty list, there is no previous page.
        if (list.getCurrentIndex() <= 0)
            return false;
        String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
        return skippedUrls.contains(url);
    }

    /**
     * The duplicate check tests the argument, but what is stored is the current page URL when
     * there is one, and the argument only when getUrl is null. Returns true only when something
     * was added.
     */
    public boolean addSkippedUrl(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url) || skippedUrls.contains(url)) {
            result = false;
        } else {
            if (getUrl() == null) {
                skippedUrls.add(url);
            } else {
                skippedUrls.add(getUrl());
            }
            result = true;
        }
        return result;
    }

    public boolean canGoBackSkipping() {
        WebBackForwardList list = copyBackForwardList();
        int index = list.getCurrentIndex() - 1;
        String url = list.getItemAtIndex(index).getUrl();
        // -1 means every earlier entry is skipped, so going back is reported as impossible.
        index = findPreviousValidIndex(url, list, index);
        return index != -1;
    }

    public void goBackSkipping() {
        WebBackForwardList list = copyBackForwardList();
        int index = list.getCurrentIndex() - 1;
        String url = list.getItemAtIndex(index).getUrl();
        index = findPreviousValidIndex(url, list, index);
        // The offset is relative to the current entry. In the example above it is 0 - 3 = -3. When
        // the result is -1 the offset cannot be used and a normal single step back happens
        // instead.
        if (canGoBackOrForward(index - list.getCurrentIndex())) {
            goBackOrForward(index - list.getCurrentIndex());
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        // Same three cases as goBack: the skipped-entry path, a fixed channel URL that needs two
        // steps back, and the platform default.
        return ((isPreviousPageSkipped()) ? canGoBackSkipping()
                : ("http://m.hunantv.com/#/channel/1001".equals(getUrl())) ? canGoBackOrForward(-2)
                : super.canGoBack());
    }

    public boolean recordCurrentUrl() {
        boolean result = false;
        // The current URL is recorded only when getHitTestResult returns null. The result reports
        // whether that happened.
        if (getHitTestResult() == null) {
            if (!skippedUrls.contains(getUrl())) {
                skippedUrls.add(getUrl());
            }
            result = true;
        }
        return result;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The list is cleared after the platform has destroyed the view.
        skippedUrls.clear();
    }

    @Override
    public void goBack() {
        if (isPreviousPageSkipped())
            goBackSkipping();
        else {
            // For this one fixed URL, back moves two entries when possible and otherwise falls
            // back to a single step.
            if ("http://m.hunantv.com/#/channel/1001".equals(getUrl())) {
                if (canGoBackOrForward(-2)) {
                    goBackOrForward(-2);
                    return;
                } else super.goBack();
            } else
                super.goBack();
        }
    }

    @Override
    public boolean isLongClickable() {
        return super.isLongClickable();
    }

    @Override
    public void loadUrl(String url) {
        try {
            // Exceptions from the platform load are printed and swallowed, so callers never see a
            // failed load as a throw.
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Checked on every draw until the root view first has a background; after that the flag
        // ends the check.
        if (!rootBackgroundDrawn && getRootView().getBackground() != null) {
            rootBackgroundDrawn = true;
            post(new ClearBackgroundTask(this));
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = event.getRawX();
        lastTouchY = event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = getScrollY();
            // Scrolls one pixel down and straight back, so the scroll position after a touch-down
            // is the same as before it.
            scrollTo(getScrollX(), getScrollY() + 1);
            scrollTo(getScrollX(), y);
        }
        // If the platform handler throws, the event is still reported as consumed.
        boolean result = true;
        try {
            if (!isFocused())
                requestFocus();
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setEdgeEffectColor(int color) {
        ((ContextWrapperEdgeEffect) getContext()).setEdgeColor(color);
    }

    public void setZoomControlGone(View view) {
        // From API 11 this returns at once; below it, a hidden ZoomButtonsController replaces the
        // web view's own by reflection.
        if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
            return;
        try {
            Field mZoomButtonsControllerField = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(view,
                        mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // When the field is missing, the zoom control flag in the settings is cleared instead.
            setZoomControlGoneOnHighSdkVersion(((WebView) view)
                    .getSettings());
        }
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Child views never open a context menu through this view.
        return false;
    }

}
