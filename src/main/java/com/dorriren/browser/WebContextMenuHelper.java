/*
 * Builds the long-press menu for images in the browser WebView and opens the photo viewer.
 * handleLongClick filters the view and hit test, places a WebClickLongMenu at the WebView's last
 * touch point with the title bar height as vertical offset, and wires its view, save and share
 * buttons to listeners that call back here or use the fragment's activity. setup has to run first,
 * since the menu is built with the context it stores.
 */
package com.dorriren.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import com.dorriren.R;
import com.dorriren.widget.senab.photoview.PhotoViewActivity;

public class WebContextMenuHelper {
    /**
     * browserfrag引用
     */
    final BrowserFragment fragment;

    public WebContextMenuHelper(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return this.fragment.getActivity();
    }

    /**
     * context
     */
    private Context context;

    /**
     * webview bottom navigation bar instance
     */
    private NavigationBar navigationBar;

    public void setup(Context context, NavigationBar bar) {
        this.context = context;
        this.navigationBar = bar;
    }

    void openPhotoView(String url) {
        // Without an activity the request is ignored; the address travels to the viewer in the
        // picUrl extra.
        if (this.getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhotoViewActivity.class);
            intent.putExtra("picUrl", url);
            getActivity().startActivity(intent);
        }
    }

    // 页面中链接或图片的长按
    protected boolean handleLongClick(final ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // false means no menu was shown for this long press.
        if (v instanceof TitleBar) {
            return false;
        }
        if (!(v instanceof WebView)) {
            return false;
        }

        WebView webview = (WebView) v;
        WebView.HitTestResult result = webview.getHitTestResult();
        if (null == result) {
            return false;
        }

        int type = result.getType();
        // Unknown hits and text fields get no menu.
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return false;
        }

        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return false;
        }

        // The cast requires any WebView reaching here to be a BrowserWebView, whose lastTouch
        // fields set the menu position.
        BrowserWebView browserWebView = (BrowserWebView) v;
        final WebClickLongMenu dlg = new WebClickLongMenu(this.context);
        dlg.setLocation((int) browserWebView.lastTouchX, (int) browserWebView.lastTouchY);
        dlg.setVerticalOffset(this.fragment.getTitleBar().getHeight());
        dlg.setAnchor(v);
        // For the image hit types handled below, getExtra gives the image source URL.
        String imageUrl = result.getExtra();

        // Only image hits show a menu, of type 1; other types such as plain links still return
        // true, though nothing is shown.
        switch (type) {
        case WebView.HitTestResult.IMAGE_TYPE:
        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            View dialogview = dlg.showAt(1);
            View view = dialogview
                    .findViewById(R.id.button_viewimage);
            view.setOnClickListener(new ViewImageClickListener(this, dlg, imageUrl));
            View savebtn = dialogview
                    .findViewById(R.id.button_saveimage);
            savebtn.setOnClickListener(new SaveImageClickListener(this, imageUrl,
                    dlg));
            View sharebtn = dialogview
                    .findViewById(R.id.button_shareimage);
            sharebtn.setOnClickListener(new ShareImageClickListener(this, imageUrl,
                    dlg));
            break;
        default:
            Log.w("Controller", "We should not get here.");
            break;
        }

        return true;
    }
}
