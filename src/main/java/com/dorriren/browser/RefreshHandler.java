/*
 * Drives the progress animation with a message that re-posts itself on the given Looper:
 * startRefresh posts a start message, each one advances the factory's progress and schedules the
 * next after refreshDelay, and stopRefresh removes the pending one.
 */
package com.dorriren.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/**
 * WebView loading progress refresher
 * <pre>
 *     msg.what:
 *     START_REFRESH_STAGE   ==> start refresh progress
 *     STOP_REFRESH_STAGE    ==> stop refresh progress
 * </pre>
 */
public class RefreshHandler extends Handler {
    /**
     * 开始刷新&停止刷新
     */
    static final int START_REFRESH_STAGE = 1;
    static final int STOP_REFRESH_STAGE = 2;

    /**
     * BrowserWebViewFactory instance
     */
    final BrowserWebViewFactory owner;

    /**
     * 刷新时间间隔
     */
    private long refreshDelay = 20;

    /**
     * 
     * @param bwvFactory BrowserWebViewFactory instance
     * @param looper 消息循环
     */
    public RefreshHandler(BrowserWebViewFactory bwvFactory, Looper looper) {
        super(looper);
        this.owner = bwvFactory;
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        Message msg = Message.obtain();
        msg.what = STOP_REFRESH_STAGE;
        this.sendMessage(msg);
    }

    /**
     * 开始刷新
     * 
     * @param webView
     */
    public void startRefresh(WebView webView) {
        Message msg = Message.obtain();
        msg.what = START_REFRESH_STAGE;
        msg.obj = webView;
        this.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case START_REFRESH_STAGE:
            // msg.obj holds the WebView passed to startRefresh and is carried on to every
            // following tick.
            WebView callbackView = (WebView) msg.obj;
            owner.advanceProgress(callbackView);
            Message nextMsg = Message.obtain();
            nextMsg.what = RefreshHandler.START_REFRESH_STAGE;
            nextMsg.obj = callbackView;
            // Removing queued start messages first keeps a single tick chain, so calling
            // startRefresh twice does not double the rate.
            this.removeMessages(START_REFRESH_STAGE);
            this.sendMessageDelayed(nextMsg, refreshDelay);
            break;
        case STOP_REFRESH_STAGE:
            // Removing the queued tick ends the chain; a later startRefresh starts it again.
            this.removeMessages(START_REFRESH_STAGE);
            break;
        default:
            break;
        }
    }
}
